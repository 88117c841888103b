/*
 * Domain result of OTP verification. responsePage can be set but has no getter here. errorEntity
 * stays null until it is set, so check it before reading an error code.
 */
package bralanor.domain.twofacauth.entities;

/**
 * Result of OTP verification.
 */
public class ResponseEntity {
    boolean isSucess;
    String responsePage;
    ErrorEntity errorEntity;

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean sucess) {
        isSucess = sucess;
    }

    public void setResponsePage(String responsePage) {
        this.responsePage = responsePage;
    }

    public ErrorEntity getErrorEntity() {
        return errorEntity;
    }

    public void setErrorEntity(ErrorEntity errorEntity) {
        this.errorEntity = errorEntity;
    }
}
