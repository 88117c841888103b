/*
 * Checks the process-wide OTPRepository: with no subscriber, a saved OTP is held for exactly one
 * getOtp. With a subscriber, the OTP is handed over at once and not held, and a timeout is
 * reported to the subscriber too.
 */
package apps.rummycircle.com.mobilerummy.otpmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OTP autofill: an OTP read from an SMS reaches the screen waiting for it, or waits for one read. */
@RunWith(RobolectricTestRunner.class)
public class OTPRepositoryTest {
    /**
     * getInstance gives one repository shared by all tests, hence the reset before and after each.
     */
    private final OTPRepository repository = OTPRepository.getInstance();

    @Before
    @After
    public void noScreenWaiting() {
        // Dropping the subscriber and reading once clears any OTP an earlier test left behind.
        repository.unSubscribe();
        repository.getOtp();
    }

    @Test
    public void otpGoesToTheSubscriberOrWaitsForOneRead() {
        repository.saveOtp("123456");
        assertEquals("123456", repository.getOtp());
        // The first read consumed the held OTP, so a second read returns null.
        assertNull(repository.getOtp());

        List<String> received = new ArrayList<>();
        repository.subscribe(new OTPSubscriber() {
            @Override
            public void onOtpReceived(String otp) {
                received.add(otp);
            }

            @Override
            public void sendOTPTimeOutTrackingEvent() {
                received.add("timeout");
            }
        });
        repository.saveOtp("654321");
        repository.onOTPTimeOut();
        assertEquals(List.of("654321", "timeout"), received);
        // Because it went to the subscriber, the OTP was not kept for a later read.
        assertNull(repository.getOtp());
    }
}
