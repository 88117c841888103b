/*
 * Draws a stepped instalment picker on a SeekBar, where each progress stop is one instalment
 * labelled with its ordinal above and the equal per-instalment amount below, and paid stops are
 * locked. setListener must be called before initialize, because init sends the starting amount
 * straight to the listener. initialize stores the plan and runs init, which sizes the bar, puts
 * the thumb on the first unpaid stop and prepares the paint, amount text and tick image that
 * onDraw reuses.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.SeekBar;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.Utils;

import java.text.DecimalFormat;

public class MultipleInstalmentSlider extends SeekBar {
	/**
	 * Defaults that initialize overwrites; progress index i stands for instalment i+1, so the bar
	 * runs from 0 to numberOfInstalments - 1.
	 */
	private int numberOfInstalments = 5, numberOfInstalmentsPaid = 2, totalAmount = 250000;
	private Paint paint;

	private MultipleInstalmentSliderListener sliderListener;
	/**
	 * Last progress the user was allowed to reach; restored when a drag lands on a paid stop, and
	 * read by getNumberOfInstallmentsSelected.
	 */
	private int prevProgress;
	private String instalmentAmountStr;
	/**
	 * Gap in dp between the bar centre and the ordinal labels above it and the amount labels below
	 * it.
	 */
	private int TEXT_DISTANCE_FROM_SLIDER = 20;
	private Bitmap tickBitmap;

	void setListener(MultipleInstalmentSliderListener sliderListener) {
		this.sliderListener = sliderListener;
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

				// Amount = stops from the first unpaid one up to the thumb, times the
				// per-instalment share: with 5 instalments, 2 paid and 250000 total, progress 3
				// gives (3 - 2 + 1) * 250000 / 5 = 100000. It is reported before the paid-stop
				// check, so a drag to stop 1 first reports 0, then setProgress re-enters this
				// callback with fromUser false and reports the restored value.
				MultipleInstalmentSlider.this.sliderListener.onSliderValueSet(((progress - numberOfInstalmentsPaid) + 1) * totalAmount / numberOfInstalments);
				if (fromUser) {
					// Already paid instalments cannot be deselected
					if (progress < numberOfInstalmentsPaid)
						setProgress(prevProgress);
					else
						prevProgress = progress;
				}
			}
		});
	}

	private void init() {
		setMax(numberOfInstalments - 1);
		// The thumb starts on the first unpaid instalment, so one instalment is selected at first.
		prevProgress = numberOfInstalmentsPaid;
		setProgress(prevProgress);
		// Reports the starting amount: with the defaults, 1 * 250000 / 5 = 50000.
		sliderListener.onSliderValueSet(getNumberOfInstallmentsSelected() * totalAmount / numberOfInstalments);
		setThumbOffset(convertDpToPx(12));
		paint = new Paint();
		paint.setColor(Color.CYAN);
		paint.setAntiAlias(true);
		// The horizontal padding leaves room for labels centred on the first and last stops, which
		// onDraw places at the padding edges.
		setPadding(convertDpToPx(45), convertDpToPx(0), convertDpToPx(45), convertDpToPx(0));

		// DecimalFormat uses the interval after the last separator, so 50000 prints as 50,000; the
		// integer division drops any remainder of the share.
		DecimalFormat df = new DecimalFormat("##,##,##0");
		instalmentAmountStr = df.format(totalAmount / numberOfInstalments);
		instalmentAmountStr = "\u20b9" + instalmentAmountStr;
		tickBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.instalment_tick);
		tickBitmap = Bitmap.createScaledBitmap(tickBitmap, convertDpToPx(16), convertDpToPx(12), true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Keeps the track continuous behind the thumb instead of gapped around it.
			setSplitTrack(false);
		}

	}

	public void initialize(int numberOfInstalments, int numberOfInstalmentsPaid, int totalAmount) {
		this.numberOfInstalments = numberOfInstalments;
		this.numberOfInstalmentsPaid = numberOfInstalmentsPaid;
		this.totalAmount = totalAmount;
		init();
	}

	public MultipleInstalmentSlider(Context context, AttributeSet attrs,
									int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultipleInstalmentSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultipleInstalmentSlider(Context context) {
		super(context);
	}

	/**
	 * Counts from the first unpaid stop through prevProgress, inclusive: 2 paid and prevProgress 3
	 * gives 2.
	 */
	public int getNumberOfInstallmentsSelected() {
		return prevProgress - numberOfInstalmentsPaid + 1;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int x = 0;
		// Pixel spacing between neighbouring stops; stop i sits at paddingLeft + i * width.
		int width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (numberOfInstalments - 1);
		int y = getHeight() / 2;
		// Fills the track yellow between consecutive paid stops: with 2 paid, one bar joins stop 0
		// to stop 1.
		for (int i = 0; i < numberOfInstalmentsPaid; i++) {
			x = getPaddingLeft() + i * width;
			if (i != 0) {
				paint.setColor(Color.parseColor("#fad20f"));

				int height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
								.getDisplayMetrics());
				canvas.drawRect(x - width, getHeight() / 2 - height - 1, x, getHeight() / 2 + height, paint);
			}
		}
		for (int i = 0; i < numberOfInstalments; i++) {
			x = getPaddingLeft() + i * width;
			paint.setColor(Color.WHITE);
			paint.setTextSize((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
							getContext().getResources().getDisplayMetrics()));
			// The ordinal and its suffix are measured at their own sizes (12sp and 8sp) so the
			// pair can be centred together over the stop.
			String text = i + 1 + "";
			String suffix = Utils.getNumSuffix(i + 1);
			Rect bound = new Rect();
			paint.getTextBounds(text, 0, text.length(), bound);
			paint.setTextSize((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
							getContext().getResources().getDisplayMetrics()));
			Rect bound2 = new Rect();
			paint.getTextBounds(suffix, 0, suffix.length(), bound2);
			paint.setTextSize((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
							getContext().getResources().getDisplayMetrics()));
			canvas.drawText(text, x - (bound.width() + bound2.width()) / 2, y
					- convertDpToPx(TEXT_DISTANCE_FROM_SLIDER), paint);
			paint.setTextSize((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
							getContext().getResources().getDisplayMetrics()));
			// The suffix sits 3 px right of the number, and its baseline is raised by the height
			// difference so the smaller text lines up with the number's top.
			canvas.drawText(suffix, x - (bound.width() + bound2.width()) / 2
					+ bound.width() + 3, y
					- convertDpToPx(TEXT_DISTANCE_FROM_SLIDER)
					- bound.height() + bound2.height(), paint);
			paint.setTextSize((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
							getContext().getResources().getDisplayMetrics()));

			Rect bound3 = new Rect();
			paint.getTextBounds(instalmentAmountStr, 0, instalmentAmountStr.length(), bound3);
			canvas.drawText(instalmentAmountStr, x - bound3.width() / 2, y
					+ convertDpToPx(TEXT_DISTANCE_FROM_SLIDER) + bound3.height()
					, paint);
			// The thumb's stop is skipped because super.onDraw already draws the thumb there.
			if (i == getProgress())
				continue;

			else if (i > getProgress()) {
				// Stops after the thumb: a white ring around a dark centre.
				paint.setColor(Color.WHITE);
				canvas.drawCircle(x, y, (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
										getResources().getDisplayMetrics()),
						paint);
				paint.setColor(getResources().getColor(R.color.royalentry_multiple_instalment_dark_inner_circle));

				canvas.drawCircle(x, y, (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
										getResources().getDisplayMetrics()),
						paint);
			} else {
				// Stops before the thumb: paid ones get a solid yellow circle with the tick, and
				// selected unpaid ones get a yellow ring around a dark centre.
				if (i < numberOfInstalmentsPaid) {
					paint.setColor(getResources().getColor(R.color.royalentry_multiple_instalment_yellow_full_circle));
					canvas.drawCircle(x, y, (int) TypedValue
									.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
											getResources().getDisplayMetrics()),
							paint);
					paint.setColor(Color.RED);
					canvas.drawBitmap(tickBitmap, x - convertDpToPx(7), y - convertDpToPx(6), paint);
				} else {
					paint.setColor(getResources().getColor(R.color.royalentry_multiple_instalment_yellow_outer_circle));
					canvas.drawCircle(x, y, (int) TypedValue
									.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
											getResources().getDisplayMetrics()),
							paint);
					paint.setColor(getResources().getColor(R.color.royalentry_multiple_instalment_dark_inner_circle));

					canvas.drawCircle(x, y, (int) TypedValue
									.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
											getResources().getDisplayMetrics()),
							paint);
				}
			}
		}

	}

	/**
	 * The ratio keeps its fraction: at 420 dpi it is 2.625, so 12dp gives 31px.
	 */
	private int convertDpToPx(double dp) {
		return (int) (dp
				* getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	private int convertPxToDp(double px) {
		return (int) px
				/ ((getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

}
