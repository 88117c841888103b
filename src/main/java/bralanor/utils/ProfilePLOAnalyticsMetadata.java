/*
 * Collects timestamps for a profile page load, with fields carrying Gson names. Thirty seconds
 * after the overlay timestamp is set, it turns the timestamps into intervals and, if they
 * validate, calls NativeUtil.sendPLOProfileData. Each timing field starts at -1, so with positive
 * timestamps any one left unset makes validation fail and nothing is sent.
 */
package bralanor.utils;

import android.os.Handler;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class ProfilePLOAnalyticsMetadata extends AnalyticsMetadata
{

    public ProfilePLOAnalyticsMetadata()
    {
        showOverlay             = -1L;
        beforeLoadUrl           = -1L;
        onPageStarted         = -1L;
        onPageFinished      = -1L;
        totalTime               = -1L;
    }

    @SerializedName("campaign_info")
    private String campaignInfo;

    @SerializedName("time_context_switching")
    private Long showOverlay;


    @SerializedName("time_before_loadURL")
    private Long beforeLoadUrl;

    @SerializedName("time_before_page_started")
    private Long onPageStarted;

    @SerializedName("time_content_load")
    private Long onPageFinished;

    @SerializedName("total_time")
    private Long totalTime;

    /**
     * transient keeps this field and the delay constant out of Gson output; this field only
     * anchors the first interval.
     */
    private transient long beforeSendMsg = -1L;

    public void setBeforeSendMsgTS(Long beforeSendMsgTS)
    {
        this.beforeSendMsg = beforeSendMsgTS;
    }

    private final transient int DELAY_BEFORE_SENDING_DATA_IN_MILLIS = 30 * 1000;

    public void setShowOverlayTS(Long showOverlayTS)
    {
        this.showOverlay = showOverlayTS;
        // new Handler() binds to the calling thread's Looper, so this setter must run on a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calcIntervalsAndValidate())
                {
                    Log.d("profile post login", "before sendPLOProfileData");
                    NativeUtil.sendPLOProfileData();
                }
            }
        }, DELAY_BEFORE_SENDING_DATA_IN_MILLIS);
    }

    public void setBeforeLoadUrlTS(Long beforeLoadUrlTS)
    {
        this.beforeLoadUrl = beforeLoadUrlTS;
    }

    public void setOnPageStartedTS(Long onPageStarted)
    {
        this.onPageStarted = onPageStarted;
    }

    public void setOnPageFinishedTS(Long onPageFinished)
    {
        this.onPageFinished = onPageFinished;
    }

    public void setCampaignInfo(String campaignInfo)
    {
        this.campaignInfo = campaignInfo;
    }

    /**
     * Overwrites each absolute timestamp with the gap to the previous one, latest first, so each
     * subtraction still reads an unconverted value. For example, send 1000, overlay 1200, loadURL
     * 1500, started 1600 and finished 2600 give 200, 300, 100 and 1000, with a total of 1600. A
     * null field throws NullPointerException on unboxing.
     */
    private boolean calcIntervalsAndValidate()
    {
        this.onPageFinished         = this.onPageFinished - this.onPageStarted;
        this.onPageStarted            = this.onPageStarted - this.beforeLoadUrl;
        this.beforeLoadUrl          = this.beforeLoadUrl - this.showOverlay;
        this.showOverlay            = this.showOverlay - this.beforeSendMsg;
        this.totalTime              =  this.showOverlay + this.beforeLoadUrl + this.onPageStarted + this.onPageFinished;

        return  this.showOverlay >= 0 && this.beforeSendMsg >= 0 && this.beforeLoadUrl >= 0 && this.onPageStarted >= 0 && this.onPageFinished >= 0;
    }
}
