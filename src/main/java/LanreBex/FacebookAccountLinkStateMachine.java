package LanreBex;

import LanreBex.State.ExistingUserState;
import LanreBex.State.FacebookAccountLinkState;
import LanreBex.State.NewUserState;

import org.cocos2dx.javascript.DummyLobbyActivity;

/**
 * Switches DummyLobbyActivity's account-link form between its new-user and existing-user states.
 */
public class FacebookAccountLinkStateMachine {
    private final DummyLobbyActivity dummyLobbyActivity;
    private final FacebookAccountLinkState newUserState;
    private final FacebookAccountLinkState existingUserState;

    public FacebookAccountLinkStateMachine(DummyLobbyActivity dummyLobbyActivity) {
        this.dummyLobbyActivity = dummyLobbyActivity;
        newUserState = new NewUserState(this);
        existingUserState = new ExistingUserState(this);
    }

    /**
     * Enters the state: its common listeners are bound, then it fills the shared form.
     */
    public void setState(FacebookAccountLinkState state) {
        state.process();
        state.updateData();
    }

    public DummyLobbyActivity getDummyLobbyActivity() {
        return dummyLobbyActivity;
    }

    public FacebookAccountLinkState getNewUserState() {
        return newUserState;
    }

    public FacebookAccountLinkState getExistingUserState() {
        return existingUserState;
    }
}
