/*
 * Records two picker choices as booleans for analytics. Instances are made through the nested
 * Builder, which gathers both flags and copies them into a new object when build is called.
 */
package bralanor.utils.googlepickeranalytics;

import com.google.gson.annotations.SerializedName;

import bralanor.utils.AnalyticsMetadata;

/**
 * Analytics metadata for the Google phone/email hint picker.
 */
public class GooglePickerMetadata extends AnalyticsMetadata {

    @SerializedName("chose_none_of_the_above")
    private boolean choseNoneOfTheAbove;

    @SerializedName("chose_suggested_option")
    private boolean choseSuggestedOption;

    /**
     * The constructor is private, so code outside this class has to go through Builder.
     */
    private GooglePickerMetadata() {
    }

    public static class Builder {
        private boolean choseNoneOfTheAbove;
        private boolean choseSuggestedOption;

        public Builder setChoseNoneOfTheAbove(boolean choseNoneOfTheAbove) {
            this.choseNoneOfTheAbove = choseNoneOfTheAbove;
            return this;
        }

        public Builder setChoseSuggestedOption(boolean choseSuggestedOption) {
            this.choseSuggestedOption = choseSuggestedOption;
            return this;
        }

        /**
         * Each call returns a new object holding the Builder's current flags, so one Builder can
         * produce several snapshots. Flags that were never set stay false.
         */
        public GooglePickerMetadata build() {
            GooglePickerMetadata metadata = new GooglePickerMetadata();
            metadata.choseNoneOfTheAbove = choseNoneOfTheAbove;
            metadata.choseSuggestedOption = choseSuggestedOption;
            return metadata;
        }
    }
}
