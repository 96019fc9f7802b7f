// Stand-in for the host app's dialog descriptions; DialogUtils shows them as Android dialogs.
package com.tencent.assistant;

public class AppConst {

    public abstract static class DialogInfo {
        public boolean hasTitle;
        public String titleRes;
        public String contentRes;
        public boolean blockCaller;
        public boolean cancelOnTouchOutside = true;
        public boolean newStyleDialogView;

        public void onCancell() {
        }
    }

    public abstract static class OneBtnDialogInfo extends DialogInfo {
        public String btnTxtRes;

        public abstract void onBtnClick();
    }

    public abstract static class TwoBtnDialogInfo extends DialogInfo {
        private boolean hasLeftButton = true;
        public String lBtnTxtRes;
        public String rBtnTxtRes;

        public boolean hasLeftButton() {
            return hasLeftButton;
        }

        public abstract void onLeftBtnClick();

        public abstract void onRightBtnClick();
    }
}
