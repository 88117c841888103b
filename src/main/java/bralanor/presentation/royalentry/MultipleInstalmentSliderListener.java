package bralanor.presentation.royalentry;

/**
 * Told the amount selected on the multiple instalment slider.
 */
public interface MultipleInstalmentSliderListener {
    void onSliderValueSet(int amount);
}
