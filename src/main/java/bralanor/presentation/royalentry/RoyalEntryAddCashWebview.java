/*
 * Add-cash web screen opened for a royal entry purchase. On create it reads the PurchaseInfoModel
 * from the "purchase_info" extra and sends a view-displayed analytics event, adding the instalment
 * number to the metadata only for instalment purchases. The back key is intercepted only while the
 * current page is an add-cash URL. When the inherited count is zero or below, it logs a cancel
 * click and hands the key to LoadWebView. Otherwise it logs a failure event, returns a failure
 * result that carries the purchase info, and finishes.
 */
package bralanor.presentation.royalentry;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import org.cocos2dx.javascript.LoadWebView;

public class RoyalEntryAddCashWebview extends LoadWebView implements Screen {

    private final static String TAG = "RoyalEntryAddCashWebvie";

    private PurchaseInfoModel mPurchaseInfoModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required; without it the isInstalment call below fails.
        mPurchaseInfoModel = (PurchaseInfoModel) getIntent().getSerializableExtra("purchase_info");
        String metaData = "{}";
        // The two branches differ only in whether the instalment number is passed.
        if(!mPurchaseInfoModel.isInstalment()){
            metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(RoyalEntryAddCashWebview.this,
                    mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),
                    String.valueOf(mPurchaseInfoModel.getAmount()), null , null, null, null);
        } else{
            metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(RoyalEntryAddCashWebview.this,
                    mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),
                    String.valueOf(mPurchaseInfoModel.getAmount()), mPurchaseInfoModel.getInstalmentNumber(), null,null, null);
        }
        NewAnalytics.getInstance(RoyalEntryAddCashWebview.this).sendNewAnalytics(
                NewAnalytics.getInstance(RoyalEntryAddCashWebview.this).getStringifyJsonModified(
                        "view_displayed", "lobby/royalEntry/addCashWindow",
                        metaData,null,String.valueOf(System.currentTimeMillis()),
                        "lobby/royalEntry/addCashWindow"));

    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// The current URL comes from a copy of the web history; with no current item it stays
        	// empty, and NativeUtil.isAddCashURL decides what that means.
        	WebBackForwardList myWebHistoryList = webview.copyBackForwardList();
            String url="";
            if(myWebHistoryList.getCurrentItem() != null) {
                url =  myWebHistoryList.getCurrentItem().getUrl();
            }
            if(NativeUtil.isAddCashURL(url)) {
                // count is state inherited from LoadWebView; at zero or below the back press is
                // logged as a cancel click and left to the base class.
                if(count<=0) {
                    String metaData = "{}";
                    if(mPurchaseInfoModel.isInstalment()) {
                        metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(RoyalEntryAddCashWebview.this,
                                mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),
                                "" + mPurchaseInfoModel.getAmount(), mPurchaseInfoModel.getInstalmentNumber(),
                                null, null, null);
                    } else{
                        metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(RoyalEntryAddCashWebview.this,
                                mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),
                                "" + mPurchaseInfoModel.getAmount(), null , null, null, null );
                    }
                    NewAnalytics.getInstance(RoyalEntryAddCashWebview.this).sendNewAnalytics(
                            NewAnalytics.getInstance(RoyalEntryAddCashWebview.this).getStringifyJsonModified(
                                    "clicked", "lobby/royalEntry/addCashWindow/cancelButtonClicked",
                                    metaData,null,String.valueOf(System.currentTimeMillis()),
                                    "lobby/royalEntryWindow"));


                    // The base class handles the key after the cancel event is sent.
                    return super.onKeyUp(keyCode, event);
                } else {
                    String metaData="{}";
                    // Both branches log "action_failed" with the reason "Device back button
                    // pressed"; the next-screen path names the instalment or full-purchase failure
                    // window.
                    if(mPurchaseInfoModel.isInstalment()){
                         metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(RoyalEntryAddCashWebview.this,
                                mPurchaseInfoModel.getTicketId(),mPurchaseInfoModel.isInstalment(),
                                ""+mPurchaseInfoModel.getAmount(),mPurchaseInfoModel.getInstalmentNumber(),
                                 null,null, "Device back button pressed");
                        NewAnalytics.getInstance(RoyalEntryAddCashWebview.this).sendNewAnalytics(
                                NewAnalytics.getInstance(RoyalEntryAddCashWebview.this).getStringifyJsonModified(
                                        "action_failed", "lobby/royalEntry/addCashWindow/cancelButtonClicked",
                                        metaData,null,String.valueOf(System.currentTimeMillis()),
                                        "lobby/royalEntry/installmentFailureWindow"));

                    } else {
                         metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(RoyalEntryAddCashWebview.this,
                                mPurchaseInfoModel.getTicketId(),mPurchaseInfoModel.isInstalment(),
                                ""+mPurchaseInfoModel.getAmount(),null,
                                 null,null, "Device back button pressed");
                        NewAnalytics.getInstance(RoyalEntryAddCashWebview.this).sendNewAnalytics(
                                NewAnalytics.getInstance(RoyalEntryAddCashWebview.this).getStringifyJsonModified(
                                        "action_failed", "lobby/royalEntry/addCashWindow/cancelButtonClicked",
                                        metaData,null,String.valueOf(System.currentTimeMillis()),
                                        "lobby/royalEntry/fullPurchaseFailureWindow"));
                    }
                    // The result code is RESULT_OK, so the failure is signalled by the isSuccess
                    // extra and the error message JSON, not by the code.
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess",false);
                    intent.putExtra("tournamentSuccessData","{\"errorMessage\": \"Failure! Your transaction could not go through.\"}");
                    intent.putExtra("purchase_info",mPurchaseInfoModel);
                    setResult(RESULT_OK, intent);
                    finish();
                    // Returning true consumes the key, so LoadWebView does not also handle this
                    // back press.
                    return true;
                }
            }
            
            
        }
       
        // Other keys, and back presses on pages that are not add-cash URLs, go to LoadWebView.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.ROYAL_ENTRY_ADD_CASH;
    }
}
