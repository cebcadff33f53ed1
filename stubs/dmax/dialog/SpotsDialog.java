// Stand-in for SpotsDialog: a progress AlertDialog saying "Loading..." (without the animated spots).
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog extends AlertDialog {
    SpotsDialog(Context context, int theme) {
        super(context, theme);
        setMessage("Loading...");
    }

    public static class Builder {
        private Context context;
        private int theme;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            SpotsDialog dialog = new SpotsDialog(context, theme);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
