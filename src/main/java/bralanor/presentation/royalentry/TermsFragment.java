/*
 * Shows a terms-and-conditions page in a web view and reports the user's actions to analytics. The
 * host activity must implement OnTermsAndConditionBackPressedListener, because onAttach casts the
 * context to it and the back button forwards to it. The page address and a ticket id come from the
 * arguments bundle that newInstance stores. onCreateView binds the views first and then starts
 * loading the page. The web view client sends one render event for each fragment instance, guarded
 * by isTrackingEventSent.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.webview.RCWebView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TermsFragment.OnTermsAndConditionBackPressedListener} interface
 * to handle interaction events.
 * Use the {@link TermsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TermsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "TermsFragment";

    /**
     * Set in onAttach from the host context and called when the back label is clicked.
     */
    private OnTermsAndConditionBackPressedListener mOnTermsAndConditionBackPressedListener;
    private RCWebView mTermsWebView;
    private TextView mBackTextView;
    /**
     * Keeps the render event to a single send, even when later pages finish loading inside the
     * same web view.
     */
    private boolean isTrackingEventSent = false;


    public TermsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TermsFragment.
     */
    public static TermsFragment newInstance(Bundle bundle) {
        // The bundle is expected to hold "url" for the page and "ticketId" for the analytics
        // metadata.
        TermsFragment fragment = new TermsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host context does not implement the listener interface, this cast throws
        // ClassCastException when the fragment is attached.
        mOnTermsAndConditionBackPressedListener = (OnTermsAndConditionBackPressedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View termsView =  inflater.inflate(R.layout.fragment_tc, container, false);
        // Must run before loadTermsAndCondition, which uses mTermsWebView and would otherwise meet
        // a null field.
        initializeViews(termsView);
        loadTermsAndCondition();
        return termsView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_back:
                // The host handles the back action first; the click event is sent after it.
                mOnTermsAndConditionBackPressedListener.onTermsAndConditionBackPressed();

                /** Sending tagging event*/
                String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(),getTicketId(),null,null,null,null,null,null);
                // The metadata carries only the ticket id from the arguments, and the other fields
                // are passed as null.
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity())
                        .getStringifyJsonWithoutMetadata("gtm.click", "royal_entry/tnc_overlay/back_icon_clicked", metaData, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntryWindow"));
                break;
        }
    }

    private void loadTermsAndCondition() {
        // Assumes newInstance supplied a bundle; null arguments would make the next line throw.
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        mTermsWebView.getSettings().setSupportZoom(false);
        mTermsWebView.loadUrl(url);
        mTermsWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
                // onPageFinished can fire for every page and redirect, so the flag limits the
                // event to the first completed load.
                if(!isTrackingEventSent) {

                    /** Sending tagging event*/
                    String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(),getTicketId(),null,null,null,null,null,null);
                    NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity())
                            .getStringifyJsonWithoutMetadata("gtm.load", "royal_entry/tnc_overlay/rendering_completed", metaData, null, String.valueOf(System.currentTimeMillis()), ""));
                    isTrackingEventSent = true;
                }
            }
        });
    }

    /**
     * Views initialization
     *
     * @param termsView
     */
    private void initializeViews(View termsView) {
        mTermsWebView = (RCWebView) termsView.findViewById(R.id.rcwebview_tc);
                mBackTextView = (TextView) termsView.findViewById(R.id.textView_back);
                // Only the back label has a click listener, so onClick only ever sees
                // textView_back.
                mBackTextView.setOnClickListener(this);
    }

    /***
     * retrieving ticketId from Bundle
     */
    private String getTicketId(){
        // Returns null when the bundle has no "ticketId" key, and that null goes into the
        // analytics metadata as is.
        return getArguments().getString("ticketId");
    }


    /**
     * The host activity implements this callback to close the terms view when back is pressed.
     */
    interface OnTermsAndConditionBackPressedListener {
        void onTermsAndConditionBackPressed();
    }
}
