/*
 * Holds configuration flags, texts and enum paths that Gson fills from JSON, and supports Parcel
 * round trips through a private constructor that mirrors writeToParcel. Several getters don't read
 * the stored fields: some return fixed enum constants or a fixed true. showTrueCallerDialog and
 * showCelebAnimation read the instance stored in PreferenceManager rather than this object. Enums
 * cross the Parcel as their names, and a name that no longer matches a constant is logged and left
 * null instead of failing the whole read.
 */
package apps.rummycircle.com.mobilerummy.model;

import android.os.Parcel;
import android.os.Parcelable;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.annotations.SerializedName;

import bralanor.utils.NativeUtil;

import java.util.ArrayList;

import org.cocos2dx.javascript.AppSettings;

public class ConfigABValue implements Parcelable {

    /**
     * Read by showTrueCallerDialog only when AppSettings.isPlayStoreBuild() is false, and then
     * only from the PreferenceManager instance; showTruecallerPS is used on Play Store builds.
     */
    @SerializedName("show_truecaller")
    private boolean showTrueCaller = false;

    @SerializedName("show_truecaller_PS")
    private boolean showTruecallerPS = false;

    @SerializedName("registrationMode")
    private String registrationMode;

    @SerializedName("isMobileFieldVisible")
    private boolean isMobileFieldVisible;

    @SerializedName("isBREVisible")
    private boolean isBREVisible;

    @SerializedName("isPaymentPartnersVisible")
    private boolean isPaymentPartnersVisible;

    @SerializedName("bonusText1")
    private String bonusFirstText;

    @SerializedName("bonusText2")
    private String bonusSecondText;

    @SerializedName("bonusAmount")
    private int bonusAmount;

    @SerializedName("testimonial")
    private ArrayList<TestimonialResponseEntity> testimonialList;

    @SerializedName("animation_validation_ab_path")
    private AnimationValidationABPath animationValidationABPath;

    @SerializedName("truecaller_impl")
    private PAJ3ABPath paj3ABPath;

    @SerializedName("paj2_registration_fields_order")
    private RegistrationFieldsOrderABPath registrationFieldsOrderABPath;

    @SerializedName("show_celeb_animation")
    private boolean showCelebAnimation;

    @SerializedName("show_contact_permission")
    private boolean showContactPermission;

    /**
     * Must mirror writeToParcel: string, three boolean bytes, two strings, int, list flag and
     * list, three enum names, then four boolean bytes.
     */
    private ConfigABValue(Parcel in) {
        registrationMode = in.readString();
        isMobileFieldVisible = in.readByte() != 0x00;
        isBREVisible = in.readByte() != 0x00;
        isPaymentPartnersVisible = in.readByte() != 0x00;
        bonusFirstText = in.readString();
        bonusSecondText = in.readString();
        bonusAmount = in.readInt();
        // 0x01 marks a following list; a null testimonial list was written as 0x00 and is restored
        // as null.
        if (in.readByte() == 0x01) {
            testimonialList = new ArrayList<>();
            in.readList(testimonialList, TestimonialResponseEntity.class.getClassLoader());
        } else {
            testimonialList = null;
        }
        // readString consumes the entry before valueOf runs, so an unknown name throws
        // IllegalArgumentException, is caught and leaves the field null without misaligning the
        // reads that follow.
        try {
            String abPath = in.readString();
            if (abPath != null) {
                animationValidationABPath = AnimationValidationABPath.valueOf(abPath);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            String abPath = in.readString();
            if (abPath != null) {
                paj3ABPath = PAJ3ABPath.valueOf(abPath);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            String abPath = in.readString();
            if (abPath != null) {
                registrationFieldsOrderABPath = RegistrationFieldsOrderABPath.valueOf(abPath);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        showTrueCaller = in.readByte() != 0x00;
        showTruecallerPS = in.readByte() != 0x00;
        showCelebAnimation = in.readByte() != 0x00;
        showContactPermission = in.readByte() != 0x00;
    }

    /**
     * Sets only three fields; all others keep Java defaults (false, 0, null), so
     * getRegistrationFieldsOrderABPath falls back to EMAIL_FIRST and getTestimonialList returns
     * null.
     */
    public ConfigABValue(ConfigABValue.PAJ3ABPath pathPAJ3, String bonusSecondText, boolean isBREVisible) {
        this.paj3ABPath = pathPAJ3;
        this.bonusSecondText = bonusSecondText;
        this.isBREVisible = isBREVisible;
    }

    /**
     * Looks at the PreferenceManager instance, not this one: on Play Store builds it returns that
     * instance's showTruecallerPS; otherwise NativeUtil.enableTruecaller and that instance's
     * showTrueCaller must both be true.
     */
    public boolean showTrueCallerDialog() {
        if (AppSettings.isPlayStoreBuild())
            return PreferenceManager.getInstance().getConfigABValue().showTruecallerPS;
        else
            return NativeUtil.enableTruecaller && PreferenceManager.getInstance().getConfigABValue().showTrueCaller;
    }

    public boolean isPaymentPartnersVisible() {
        return isPaymentPartnersVisible;
    }

    public String getRegistrationMode() {
        return registrationMode;
    }

    public boolean isMobileFieldVisible() {
        return isMobileFieldVisible;
    }

    public boolean isMobileMandatory() {
        return true;
    }

    public boolean isBREVisible() {
        return isBREVisible;
    }

    public String getBonusFirstText() {
        return bonusFirstText;
    }

    public String getBonusSecondText() {
        return bonusSecondText;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    /**
     * Returns TEST_PATH_5 whatever was parsed, since this class stores no field of type
     * PAJBAFABPath.
     */
    public ConfigABValue.PAJBAFABPath getPAJBAFABPath() {
        return ConfigABValue.PAJBAFABPath.TEST_PATH_5;
    }

    /**
     * PAJ3ABPath has a single constant, so this returns that constant whatever paj3ABPath holds.
     */
    public ConfigABValue.PAJ3ABPath getPAJ3ABPath() {
        return ConfigABValue.PAJ3ABPath.TEST_PATH_2;
    }

    public boolean showContactPermission() {
        return showContactPermission;
    }

    /**
     * Like showTrueCallerDialog, it reads the PreferenceManager instance, so every ConfigABValue
     * returns the same result.
     */
    public boolean showCelebAnimation() {
        return PreferenceManager.getInstance().getConfigABValue().showCelebAnimation;
    }

    /**
     * A null field, whether from missing JSON, the public constructor or an unknown parceled name,
     * falls back to EMAIL_FIRST.
     */
    public RegistrationFieldsOrderABPath getRegistrationFieldsOrderABPath() {
        return registrationFieldsOrderABPath == null ? RegistrationFieldsOrderABPath.EMAIL_FIRST : registrationFieldsOrderABPath;
    }

    public enum PAJ3ABPath {
        TEST_PATH_2
    }

    public enum RegistrationFieldsOrderABPath {
        EMAIL_FIRST, MOBILE_FIRST
    }

    /**
     * Returns TEST_PATH_3 whatever animationValidationABPath holds; in this class that field is
     * read only when parceling.
     */
    public AnimationValidationABPath getAnimationValidationABPath() {
        return AnimationValidationABPath.TEST_PATH_3;
    }

    public enum AnimationValidationABPath {
        CONTROL_PATH, TEST_PATH_1, TEST_PATH_2, TEST_PATH_3
    }

    public enum PAJBAFABPath {
        CONTROL_PATH, TEST_PATH_1, TEST_PATH_2, TEST_PATH_3, TEST_PATH_4, TEST_PATH_5
    }

    public ArrayList<TestimonialResponseEntity> getTestimonialList() {
        return testimonialList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the private Parcel constructor exactly, so a new field goes
        // in at the same position in both.
        dest.writeString(registrationMode);
        dest.writeByte((byte) (isMobileFieldVisible ? 0x01 : 0x00));
        dest.writeByte((byte) (isBREVisible ? 0x01 : 0x00));
        dest.writeByte((byte) (isPaymentPartnersVisible ? 0x01 : 0x00));
        dest.writeString(bonusFirstText);
        dest.writeString(bonusSecondText);
        dest.writeInt(bonusAmount);
        if (testimonialList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(testimonialList);
        }
        // Each enum goes out as name() or a null string, and the constructor maps it back through
        // valueOf.
        if (animationValidationABPath != null) {
            dest.writeString(animationValidationABPath.name());
        } else {
            dest.writeString(null);
        }
        if (paj3ABPath != null) {
            dest.writeString(paj3ABPath.name());
        } else {
            dest.writeString(null);
        }
        if (registrationFieldsOrderABPath != null) {
            dest.writeString(registrationFieldsOrderABPath.name());
        } else {
            dest.writeString(null);
        }
        dest.writeByte((byte) (showTrueCaller ? 0x01 : 0x00));
        dest.writeByte((byte) (showTruecallerPS ? 0x01 : 0x00));
        dest.writeByte((byte) (showCelebAnimation ? 0x01 : 0x00));
        dest.writeByte((byte) (showContactPermission ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ConfigABValue> CREATOR = new Parcelable.Creator<ConfigABValue>() {
        @Override
        public ConfigABValue createFromParcel(Parcel in) {
            return new ConfigABValue(in);
        }

        @Override
        public ConfigABValue[] newArray(int size) {
            return new ConfigABValue[size];
        }
    };
}
