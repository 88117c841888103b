package bralanor.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A floating icon (a "chat head") shown over the activity while the overlay is minimized; a tap
 * on it is reported to the listener.
 */
public class ActionHead {

    public interface EventListener {
        void onChatHeadClicked(ActionHead actionHead);
    }

    private final ImageView iconView;
    private final ViewGroup container;

    /**
     * rootView is where the icon is placed; when null, the activity's content view is used.
     */
    public ActionHead(Activity activity, int iconResId, FrameLayout rootView) {
        container = rootView != null ? rootView : (ViewGroup) activity.findViewById(android.R.id.content);
        iconView = new ImageView(activity);
        iconView.setImageResource(iconResId);
    }

    public void show(final EventListener listener) {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChatHeadClicked(ActionHead.this);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        container.addView(iconView, params);
    }

    public void dismiss() {
        container.removeView(iconView);
    }
}
