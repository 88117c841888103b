/*
 * Reads the device address book through the contacts content provider, groups its rows into one
 * record per contact with names, phone numbers and email addresses, and turns the result into a
 * JSON string. A single lazily created instance keeps the latest result and a list of waiting
 * listeners. fetchContactsAsync runs fetchContacts on a background thread. On completion it stores
 * the JSON, passes it to each registered listener and then empties the list, so a listener must be
 * added before a fetch finishes to hear about it. The address-book consent flag is read and
 * written through PreferenceManager, not held here.
 */
package apps.rummycircle.com.mobilerummy.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.utils.Contact;
import bralanor.utils.NativeUtil;
import bralanor.utils.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.javascript.AppSettings;

public final class ContactsUtil
{
    /**
     * Callback for a finished fetch; it receives the JSON array string, which is "[]" when no
     * contact qualified or the read failed.
     */
    public interface ContactsFetchListener
    {
        void onContactsFetched(String contacts);
    }

    /**
     * Latest fetch result. "-1" means no fetch has completed yet, which callers can tell apart
     * from an empty "[]" result.
     */
    private String contacts = "-1";
    /**
     * Listeners waiting for the next completed fetch. The list is cleared after each notification,
     * so each registration fires at most once.
     */
    private ArrayList<ContactsFetchListener> contactsFetchListeners = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization guarantees that happens once.
     */
    private static class ContactsUtilHolder
    {
        static final ContactsUtil INSTANCE = new ContactsUtil();
    }

    public static ContactsUtil getInstance()
    {
        return ContactsUtilHolder.INSTANCE;
    }

    /**
     * Returns the cached value only; it never starts a fetch.
     */
    public String getContacts()
    {
        return contacts;
    }

    public boolean getAddressBookConsentStatus()
    {
        return PreferenceManager.getInstance(getApplicationContext()).getConsentStatus();
    }

    public void setAddressBookConsentStatus(boolean isConsentGiven)
    {
        PreferenceManager.getInstance(getApplicationContext()).setConsentStatus(isConsentGiven);
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ContactsUtil()
    {
    }

    /**
     * Queries all data rows once and makes two passes over them. The first pass creates a Contact
     * for each name row that has a given name or display name. The second pass attaches phone and
     * email rows to those contacts, or creates contacts named after the number or address.
     * Contacts left with no number and no email are dropped, the rest are sorted by name, and the
     * list is returned as JSON. Any exception yields "[]".
     */
    private String fetchContacts()
    {
        try
        {
            // mContacts and contactIds are kept parallel: the contact for contactIds.get(i) is
            // mContacts.get(i), which is how later rows find their contact through indexOf.
            List<Contact> mContacts = new ArrayList<Contact>();
            List<String> contactIds = new ArrayList<String>();
            // Values already accepted anywhere in the book. A repeat is skipped entirely, so each
            // number or address appears under at most one contact.
            List<String> tempNumbers = new ArrayList<String>();
            List<String> tempEmails = new ArrayList<String>();
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            Cursor cursorContacts = null;
            // Many of these constants name the same generic columns of the data table, so what a
            // column holds depends on the row's MIME type; that is why each row's MIME type is
            // checked before its values are read.
            String[] projection = new String[] {
                    ContactsContract.Data.CONTACT_ID
                    , ContactsContract.Contacts.Data.MIMETYPE
                    , StructuredName.GIVEN_NAME
                    , StructuredName.FAMILY_NAME
                    , StructuredName.DISPLAY_NAME
                    , Email.DATA
                    , Phone.TYPE
                    , Phone.LABEL
                    , Phone.DATA
                    , Email.TYPE
                    , Email.LABEL
            };
            // No selection and no sort order, so every data row of every contact comes back, in
            // provider order.
            cursorContacts = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    projection,
                    null,
                    null,
                    null);
            // A null cursor gives the same empty array as an empty address book.
            if (cursorContacts == null)
            {
                return "[]";
            }
            if (cursorContacts != null)
            {
                // get the column index of contact id
                int idIdx = cursorContacts.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                int mime_type = cursorContacts.getColumnIndex(ContactsContract.Data.MIMETYPE);
                // get the column index of Given name
                int contactNameIndex = cursorContacts.getColumnIndex(StructuredName.GIVEN_NAME);
                // get the column index of family name
                int lastNameIndex = cursorContacts.getColumnIndex(StructuredName.FAMILY_NAME);
                // get the column index of display name
                int displayNameIndex = cursorContacts.getColumnIndex(StructuredName.DISPLAY_NAME);
                int emailIdIndex = cursorContacts.getColumnIndex(Email.DATA);
                // get the column index of phone number
                int phoneNumberIndex = cursorContacts.getColumnIndex(Phone.DATA);
                // get the column index of phone type
                int phoneType = cursorContacts.getColumnIndex(Phone.TYPE);
                // get the column index of phone label
                int phoneLabel = cursorContacts.getColumnIndex(Phone.LABEL);
                // get the column index of Email type
                int emailType = cursorContacts.getColumnIndex(Email.TYPE);
                // get the column index of Email label
                int emailLabel = cursorContacts.getColumnIndex(Email.LABEL);
                Log.i("length", cursorContacts.getCount() + "");
                // On an empty cursor moveToFirst fails and isAfterLast reports true, so the loop
                // body never runs.
                cursorContacts.moveToFirst();
                while (cursorContacts.isAfterLast() == false)
                {
                    String mime = cursorContacts.getString(mime_type);
                    // Only name rows are handled in this pass, so every named contact exists
                    // before numbers and emails are attached, whatever order the rows arrive in.
                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime))
                    {
                        // getting contact id
                        String contactID = cursorContacts.getString(idIdx);
                        // getting contact's name
                        String contactName = cursorContacts.getString(contactNameIndex);
                        String lastName = cursorContacts.getString(lastNameIndex);
                        String displayName = cursorContacts.getString(displayNameIndex);
                        // The given name is preferred, with the family name added when present;
                        // otherwise the display name is used alone. A name row with neither
                        // creates no contact, so that contact's numbers and emails later create
                        // contacts named after those values.
                        if ((contactName != null) && !contactName.equals(""))
                        {
                            Contact contact = new Contact();
                            contact.setId(contactID);
                            contact.setName(contactName);
                            if (lastName != null && !lastName.equals(""))
                            {
                                contact.setLastName(lastName);
                            }
                            mContacts.add(contact);
                            contactIds.add(contactID);
                        }
                        else if ((displayName != null) && !displayName.equals(""))
                        {
                            Contact contact = new Contact();
                            contact.setId(contactID);
                            contact.setName(displayName);
                            mContacts.add(contact);
                            contactIds.add(contactID);
                        }
                    }

                    cursorContacts.moveToNext();
                }


                // Iterate for numbers and emails
                cursorContacts.moveToFirst();
                // Counter shared by phones and emails across all contacts, starting at 1, so each
                // accepted entry gets a distinct id in encounter order, unrelated to provider ids.
                int Idlocal = 0;

                while (cursorContacts.isAfterLast() == false)
                {
                    String mime = cursorContacts.getString(mime_type);
                    if (Phone.CONTENT_ITEM_TYPE.equals(mime))
                    {
                        String contactID = cursorContacts.getString(idIdx);
                        String phoneNumber = "";
                        // getting type and label of the number
                        int type = cursorContacts.getInt(phoneType);
                        String customLabel = cursorContacts.getString(phoneLabel);
                        // getTypeLabel turns the numeric type into a display label, and uses
                        // customLabel when the type is custom.
                        String typeLabel = (String) Phone.getTypeLabel(
                                getApplicationContext().getResources(),
                                type, customLabel);
                        if (cursorContacts.getString(phoneNumberIndex) != null)
                        {
                            // Whitespace is stripped before the duplicate check, so "98 76" and
                            // "9876" count as the same number.
                            phoneNumber = cursorContacts.getString(phoneNumberIndex).replaceAll("\\s", "");
                        }
                        if ((phoneNumber != null) && !phoneNumber.equals("")
                                && !tempNumbers.contains(phoneNumber))
                        {
                            tempNumbers.add(phoneNumber);
                            UserData contactNumberpojo = new UserData();
                            Idlocal++;
                            contactNumberpojo.setId(String.valueOf(Idlocal));
                            contactNumberpojo.setType(typeLabel);
                            contactNumberpojo.setValue(phoneNumber);
                            if (contactIds.contains(contactID))
                            {
                                // The first index of the id is used, matching the position of its
                                // contact in mContacts.
                                Contact contact = mContacts.get(contactIds.indexOf(contactID));
                                if (contact.getNumbers().size() != 0)
                                {
                                    boolean flag = false;
                                    for (UserData number : contact.getNumbers())
                                    {
                                        // Skips the new number if a stored one contains it; for
                                        // example, a stored "+919876543210" blocks a later
                                        // "9876543210". tempNumbers has already ruled out exact
                                        // repeats, so this catches shorter forms of kept numbers.
                                        if (number.getValue().contains(contactNumberpojo.getValue()))
                                        {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (!flag)
                                    {
                                        boolean flag1 = false;
                                        // The new entry goes before the first stored value that
                                        // compares greater, ignoring case; for example, "5" into
                                        // ["3","7"] lands at index 1. If no stored value is
                                        // greater, flag1 stays false and the entry is handed to
                                        // setNumber.
                                        for (int i = 0; i < contact.getNumbers().size(); i++)
                                        {
                                            if (contact.getNumbers().get(i).getValue().compareToIgnoreCase(contactNumberpojo.getValue()) <= 0)
                                            {
                                                continue;
                                            }
                                            contact.getNumbers().add(i, contactNumberpojo);
                                            flag1 = true;
                                            break;
                                        }

                                        if (!flag1)
                                        {
                                            contact.setNumber(contactNumberpojo);
                                        }
                                    }
                                }
                                else
                                {
                                    contact.setNumber(contactNumberpojo);
                                }

                            }
                            else
                            {
                                // A number with no named contact yet creates a contact named after
                                // the number and registers its id, so later rows with that id
                                // attach to it.
                                Contact contact = new Contact();
                                contact.setId(contactID);
                                contact.setName(phoneNumber);
                                contact.setNumber(contactNumberpojo);
                                mContacts.add(contact);
                                contactIds.add(contactID);
                            }
                        }
                    }
                    // Each row has one MIME type, so at most one of the phone and email branches
                    // runs for a row.
                    if (Email.CONTENT_ITEM_TYPE.equals(mime))
                    {
                        String emailId = "";
                        int type = cursorContacts.getInt(emailType);
                        String customLabel = cursorContacts.getString(emailLabel);
                        String typeLabell = (String) Email.getTypeLabel(
                                getApplicationContext().getResources(),
                                type, customLabel);
                        if (cursorContacts.getString(emailIdIndex) != null)
                        {
                            emailId = cursorContacts.getString(emailIdIndex);
                        }
                        String contactId = cursorContacts.getString(idIdx);
                        // Emails are compared exactly as stored, with no trimming or case folding,
                        // unlike numbers, which lose their whitespace.
                        if ((emailId != null) && !emailId.equals("")
                                && !tempEmails.contains(emailId))
                        {
                            tempEmails.add(emailId);
                            UserData contactEmailpojo = new UserData();
                            Idlocal++;
                            contactEmailpojo.setId(String.valueOf(Idlocal));
                            contactEmailpojo.setType(typeLabell);
                            contactEmailpojo.setValue(emailId);
                            if (contactIds.contains(contactId))
                            {
                                Contact contact = mContacts.get(contactIds.indexOf(contactId));
                                if (contact.getEmails().size() != 0)
                                {
                                    boolean flag = false;
                                    for (UserData email : contact.getEmails())
                                    {
                                        // Same rules as for numbers: a stored address that
                                        // contains the new one blocks it; otherwise the new one is
                                        // inserted before the first greater value, ignoring case.
                                        if (email.getValue().contains(contactEmailpojo.getValue()))
                                        {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (!flag)
                                    {
                                        boolean flag1 = false;
                                        for (int i = 0; i < contact.getEmails().size(); i++)
                                        {
                                            if (contact.getEmails().get(i).getValue().compareToIgnoreCase(contactEmailpojo.getValue()) <= 0)
                                            {
                                                continue;
                                            }
                                            contact.getEmails().add(i, contactEmailpojo);
                                            flag1 = true;
                                            break;
                                        }

                                        if (!flag1)
                                        {
                                            contact.setEmail(contactEmailpojo);
                                        }
                                    }
                                }
                                else
                                {
                                    contact.setEmail(contactEmailpojo);
                                }
                            }
                            else
                            {
                                // As with numbers, an address with no named contact yet creates a
                                // contact named after the address.
                                Contact contact = new Contact();
                                contact.setId(contactId);
                                contact.setName(emailId);
                                contact.setEmail(contactEmailpojo);
                                mContacts.add(contact);
                                contactIds.add(contactId);
                            }

                        }
                    }
                    cursorContacts.moveToNext();
                }
                Log.i("contacts", "before sorting numbers");
                cursorContacts.close();
            }

            // Drops contacts that had a name row but no kept number or email.
            List<Contact> filteredContacts = new ArrayList<Contact>();
            for (Contact contact : mContacts)
            {
                if (contact.getEmails().size() > 0 || contact.getNumbers().size() > 0)
                {
                    filteredContacts.add(contact);
                }
            }



            // Keys are the lowercased name plus a running index, so contacts with equal names get
            // distinct keys and all of them survive. Among equal names, order follows the index
            // string, so "x10" sorts before "x2".
            Map<String, Contact> map3 = new HashMap<String, Contact>();
            int sd = 0;
            for (Contact contact : filteredContacts)
            {
                map3.put(contact.getName().toLowerCase() + sd, contact);
                sd++;
            }


            // TreeMap orders keys in natural String order, which puts names starting with digits,
            // '+' or spaces before the letters.
            TreeMap<String, Contact> sortedMap = new TreeMap<String, Contact>(map3);
            List<Contact> list = new ArrayList<>(sortedMap.values());

            // Moves the leading contacts whose names don't start with [a-z] to the end of list, rest remain in same order
            if(list.size()>0) {
                List<Contact> tempList = new ArrayList<Contact>();
                Iterator<Contact> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final Contact contact=iterator.next();
                    // Matching a single lowercased character against [a-z] succeeds only for ASCII
                    // letters, so accented or non-Latin initials are moved as well.
                    if (contact.getName().substring(0, 1).toLowerCase().matches(".*[a-z].*")) {
                        break; // stop as soon as the first letter is from [a-z]
                    }
                    // removing the contact and adding it to temp
                    tempList.add(contact);
                    iterator.remove();
                }
                list.addAll(tempList);
            }


            if (list.size() > 0)
            {
                // The NativeUtil flag and count are set only when at least one contact is
                // returned.
                NativeUtil.contactsFlag = "1";
                NativeUtil.contactsLength = String.valueOf(list.size());
                Gson gson = new Gson();
                String json = gson.toJson(list);
                Log.i("json", json);
                return json;
            }
            else
            {
                return "[]";
            }

        }
        catch (Exception e)
        {
            // Any exception, such as a SecurityException when the contacts permission is missing,
            // is logged to Crashlytics and the method returns "[]".
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }

        return "[]";
    }

    /**
     * The read runs in doInBackground. onPostExecute runs on the main thread, so the cache and the
     * listener list are updated there. Each call starts its own task and its own notification.
     */
    public void fetchContactsAsync()
    {
        try
        {
            new AsyncTask<Void, Void, String>()
            {
                @Override
                protected String doInBackground(Void... voids)
                {
                    return ContactsUtil.this.fetchContacts();
                }

                @Override
                protected void onPostExecute(String result)
                {
                    Log.i("contactsOnPost", result);
                    // Written before notifying, so a listener that calls getContacts sees the new
                    // value.
                    contacts = result;
                    notifyAllContactsFetchListeners();
                }
            }
            .execute(null, null, null);
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Not deduplicated: adding the same listener twice notifies it twice. A listener added after a
     * fetch finishes waits for the next fetch.
     */
    public void addContactsFetchListener(ContactsFetchListener listener)
    {
        contactsFetchListeners.add(listener);
    }

    private void clearContactsFetchListeners()
    {
        this.contactsFetchListeners.clear();
    }

    /**
     * Every listener gets the same cached string, and the list is cleared after the loop.
     */
    private void notifyAllContactsFetchListeners()
    {
        for (ContactsFetchListener listener : contactsFetchListeners)
        {
            listener.onContactsFetched(getContacts());
        }

        clearContactsFetchListeners();
    }

    private Context getApplicationContext()
    {
        return AppSettings.getApplication().getApplicationContext();
    }
}
