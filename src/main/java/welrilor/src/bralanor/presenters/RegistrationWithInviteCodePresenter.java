/*
 * Checks an invite code first by format and then with the server, and tells the view whether it is
 * valid. Codes that fail the local check get the invalid message at once, with no request. Others
 * are posted on a new thread. A "success" status calls validInviteCodeEntered, and a server error
 * shows the server text. clearDisposable drops the view and context and cancels pending requests.
 */
package welrilor.src.bralanor.presenters;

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

import welrilor.src.bralanor.contracts.UserContract;
import welrilor.src.bralanor.models.InviteCodeErrorResponseEntity;
import welrilor.src.bralanor.models.VerifiedInviteCodeData;

public class RegistrationWithInviteCodePresenter implements UserContract.RegistrationWithInviteCode.Presenter {

    private UserContract.RegistrationWithInviteCode.View view;
    private Context context;
    private final CompositeDisposable compositeDisposable;


    public RegistrationWithInviteCodePresenter(UserContract.RegistrationWithInviteCode.View view, Context context) {
        this.view = view;
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void verifyInviteCode(String inviteCode) {
        // Needs exactly 8 characters, all uppercase letters or digits. For example, "AB12CD34" is
        // sent, while "ab12cd34" fails the pattern and "ABC12" fails the length.
        if (inviteCode.length() == 8 && isValidInviteCode(inviteCode)) {
            compositeDisposable.add(getVerifyInviteCodeObservable(inviteCode)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            verifiedInviteCodeSuccessful(),
                            InvalidInviteCode()));
        } else {
            view.inValidInviteCodeEntered(context.getResources().getString(R.string.invalid_invite_code));
        }
    }

    /**
     * Errors with a cause show the server text; others show their own message.
     */
    private Consumer<? super Throwable> InvalidInviteCode() {
        // The view is checked because clearDisposable sets it to null while a request may still be
        // running.
        return (Consumer<Throwable>) throwable -> {
            if (throwable != null && throwable.getMessage() != null) {
                if(view != null) {
                    view.inValidInviteCodeEntered(throwable.getCause() != null ? throwable.getCause().getMessage() : throwable.getMessage());
                }
            }
        };
    }

    private Consumer<? super VerifiedInviteCodeData> verifiedInviteCodeSuccessful() {
        return (Consumer<VerifiedInviteCodeData>) response -> {
            if(view != null) {
                view.validInviteCodeEntered();
            }
        };
    }

    private boolean isValidInviteCode(String inviteCode) {
        // Pattern.matches must match the whole string, so this accepts one or more uppercase
        // letters or digits and nothing else.
        return Pattern.matches("^[A-Z0-9]+", inviteCode);
    }

    private Observable<VerifiedInviteCodeData> getVerifyInviteCodeObservable(final String inviteCode) {
        return Observable.create(new ObservableOnSubscribe<VerifiedInviteCodeData>() {
            @Override
            public void subscribe(ObservableEmitter<VerifiedInviteCodeData> e) throws Exception {
                JSONObject reqObj = new JSONObject();
                reqObj.put("inviteCode", inviteCode);
                String response = NetworkUtils.getInstance(context).postDataForInviteCodeVerification(UrlUtil.mrcUrl + "api/fl/baf/v1/validateInviteCode", "application/json", reqObj.toString(), true);
                if (response != null) {
                    VerifiedInviteCodeData verifiedInviteCodeData = new Gson().fromJson(response, VerifiedInviteCodeData.class);
                    // Any status other than "success", including null, goes to the error branch.
                    String inviteCodeStatus = verifiedInviteCodeData.getResponseData().getStatus();
                    if (inviteCodeStatus != null && inviteCodeStatus.equals("success")) {
                        e.onNext(verifiedInviteCodeData);
                    } else {
                        // The same response is parsed again as an error entity. An error is
                        // emitted only when success is the string "false"; in any other case
                        // nothing is emitted and the view gets no callback.
                        InviteCodeErrorResponseEntity codeErrorResponse = new Gson().fromJson(response, InviteCodeErrorResponseEntity.class);
                        if ("false".equals(codeErrorResponse.getSuccess())) {
                            if (!e.isDisposed()) {
                                // The error code becomes the message and the server text the
                                // cause, so InvalidInviteCode shows the server text.
                                e.onError(new Throwable(codeErrorResponse.getErrorCode(), new Throwable(codeErrorResponse.getErrorMessage())));
                            }
                        }
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable("Please try again later..."));

                    }
                }
            }
        });
    }

    @Override
    public void clearDisposable() {
        view = null;
        context = null;
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

}
