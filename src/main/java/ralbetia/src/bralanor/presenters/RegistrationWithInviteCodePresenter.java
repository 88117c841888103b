/*
 * Checks an invite code locally for its shape and then with the server, reporting the outcome to
 * its view. verifyInviteCode filters the code by length and characters, then posts it on a new
 * thread. The result comes back on the main thread to verifiedInviteCodeSuccessful or
 * InvalidInviteCode. clearDisposable detaches the view and context and disposes pending requests,
 * so callbacks arriving later are ignored.
 */
package ralbetia.src.bralanor.presenters;

import android.content.Context;

import apps.rummycircle.com.mobilerummy.R;

import com.google.gson.Gson;

import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

import org.cocos2dx.javascript.EdsMessageHandler;
import org.json.JSONObject;

import ralbetia.src.bralanor.contracts.UserContract;
import ralbetia.src.bralanor.models.InviteCodeErrorResponseEntity;
import ralbetia.src.bralanor.models.VerifiedInviteCodeData;

public class RegistrationWithInviteCodePresenter implements UserContract.RegistrationWithInviteCode.Presenter {

    private UserContract.RegistrationWithInviteCode.View view;
    private Context context;
    /**
     * Created in the constructor and cleared only in clearDisposable; a failed check does not
     * clear it.
     */
    private final CompositeDisposable compositeDisposable;

    public RegistrationWithInviteCodePresenter(UserContract.RegistrationWithInviteCode.View view, Context context) {
        this.view = view;
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * This function verifies if the entered invite code is valid
     *
     * @param code
     */
    @Override
    public void verifyInviteCode(String code) {
        // Only codes of exactly eight capital letters or digits go to the server. "AB12CD34" is
        // posted, while "ab12cd34" or a seven-character code gets the local invalid message and no
        // request is made.
        if (code.length() == 8 && isValidInviteCode(code)) {
            compositeDisposable.add(getVerifyInviteCodeObservable(code)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(verifiedInviteCodeSuccessful(), InvalidInviteCode()));
        } else {
            view.inValidInviteCodeEntered(context.getResources().getString(R.string.invalid_invite_code));
        }
    }

    private Consumer<? super Throwable> InvalidInviteCode() {
        return errorMsg -> {
            // Errors with a cause show the server text; others show their own message. After
            // clearDisposable the null view drops everything.
            if (errorMsg != null && errorMsg.getMessage() != null && view != null)
                view.inValidInviteCodeEntered(errorMsg.getCause() != null ? errorMsg.getCause().getMessage() : errorMsg.getMessage());
        };
    }

    private Consumer<? super VerifiedInviteCodeData> verifiedInviteCodeSuccessful() {
        return response -> {
            if (view != null) view.validInviteCodeEntered();

        };
    }

    private boolean isValidInviteCode(String code) {
        // Pattern.matches tests the whole string, so a single lowercase letter or symbol anywhere
        // fails the check.
        String regex = "^[A-Z0-9]+"; //pattern include only capital letters and digits
        return Pattern.matches(regex, code);
    }

    /**
     * This function sends request to server to verify invite code
     *
     * @param code
     * @return
     */

    private Observable<VerifiedInviteCodeData> getVerifyInviteCodeObservable(final String code) {
        // Emits the parsed data only when responseData.status equals "success"; otherwise the same
        // body is parsed again as an error entity.
        return Observable.create(new ObservableOnSubscribe<VerifiedInviteCodeData>() {
            @Override
            public void subscribe(ObservableEmitter<VerifiedInviteCodeData> emitter) throws Exception {
                String response;
                String url = UrlUtil.mrcUrl + "api/fl/baf/v1/validateInviteCode";
                JSONObject object = new JSONObject();
                object.put("inviteCode", code);
                response = NetworkUtils.getInstance(context)
                        .postDataForInviteCodeVerification(url, "application/json",
                                object.toString(), true);

                if (response != null) {
                    Gson gson = new Gson();
                    VerifiedInviteCodeData verifyInviteCode = gson.fromJson(response, VerifiedInviteCodeData.class);

                    String status = verifyInviteCode.getResponseData().getStatus();
                    //Checking status from responseData, which tells if invite code is verified or not
                    if (status != null && status.equals("success")) {
                        emitter.onNext(verifyInviteCode);
                    } else {
                        InviteCodeErrorResponseEntity inviteCodeErrorResponseEntity = gson.fromJson(response, InviteCodeErrorResponseEntity.class);
                        // An error is raised only when success is the string "false". It carries
                        // the code as its message and the server text as its cause, and
                        // InvalidInviteCode shows that text. For any other value, neither onNext
                        // nor onError is called and the view gets no callback.
                        if ("false".equals(inviteCodeErrorResponseEntity.getSuccess())) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Throwable(inviteCodeErrorResponseEntity.getErrorCode(), new Throwable(inviteCodeErrorResponseEntity.getErrorMessage())));
                            }
                        }
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        // This error has no cause, so InvalidInviteCode shows the retry text
                        // itself.
                        emitter.onError(new Throwable("Please try again later..."));
                    }

                }
            }
        });
    }

    @Override
    public void clearDisposable() {
        // Once the view is null, both result consumers skip their view calls for any reply that is
        // still delivered.
        view = null;
        context = null;
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
