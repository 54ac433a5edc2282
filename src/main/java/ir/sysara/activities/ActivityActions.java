package ir.sysara.activities;

/**
 * Callbacks for the share, copy and delete actions an activity offers. Each does nothing unless
 * overridden, so a listener implements only the buttons it shows.
 */
public interface ActivityActions {

    default void onShareClicked() {
    }

    default void onCopyClicked() {
    }

    default void onDeleteClicked() {
    }

}
