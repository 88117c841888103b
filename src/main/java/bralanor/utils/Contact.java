package bralanor.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An address-book contact as sent to web pages: name and its numbers and emails.
 */
public class Contact {

    private String id;
    private String name;
    private String lastName;
    private final List<UserData> numbers = new ArrayList<>();
    private final List<UserData> emails = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The live list; callers insert into it directly.
     */
    public List<UserData> getNumbers() {
        return numbers;
    }

    /**
     * Appends one number.
     */
    public void setNumber(UserData number) {
        numbers.add(number);
    }

    public List<UserData> getEmails() {
        return emails;
    }

    /**
     * Appends one email.
     */
    public void setEmail(UserData email) {
        emails.add(email);
    }
}
