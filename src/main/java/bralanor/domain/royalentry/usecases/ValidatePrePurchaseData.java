/*
 * Wraps the synchronous geo check in LocationFetchUtils as a single-value Observable: true only
 * for NO_ERROR, false for any other result.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.utils.LocationFetchUtils;

import io.reactivex.Observable;

public class ValidatePrePurchaseData {

    public ValidatePrePurchaseData() {

    }

    public Observable<Boolean> isValidGeoForUser() {

        if(LocationFetchUtils.validateGeoLocationAndShowDialog() == LocationFetchUtils.LocationValidationResult.NO_ERROR) {
            return Observable.just(true);
        }

        return Observable.just(false);
    }
}
