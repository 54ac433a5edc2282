package ir.sysara.activities;

/**
 * Callbacks for a dialog's buttons (DialogHelper): accept, reject and the optional text button.
 * Each does nothing unless overridden, so a listener implements only the buttons it shows.
 */
public interface ActivityActions {

    default void onAcceptClicked() {
    }

    default void onTextButtonClicked() {
    }

    default void onRejectClicked() {
    }

}
