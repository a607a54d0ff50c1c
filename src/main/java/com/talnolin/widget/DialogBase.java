package com.talnolin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnolin.Travel.R;

/**
 * Prompt dialog with a title, a message, an optional one-line editor and confirm/cancel buttons;
 * build it through Builder.create().
 */
public class DialogBase extends Dialog {

    public DialogBase(Context context) {
        super(context);
    }

    public DialogBase(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a prompt dialog
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private boolean showEditor;
        private int editorMaxLength;
        private String editorText;
        private EditText editor;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        /**
         * An empty message hides the message row.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Shows a one-line editor under the message; its text is read with getEditorContent().
         */
        public Builder setShowEditor(boolean showEditor) {
            this.showEditor = showEditor;
            return this;
        }

        /**
         * @param maxLength the most characters the editor takes (0 or less: no limit)
         * @param text the text the editor starts with, e.g. the current nickname; it is also the
         *            hint while the editor is empty
         */
        public Builder setEditorParams(int maxLength, String text) {
            this.editorMaxLength = maxLength;
            this.editorText = text;
            return this;
        }

        /**
         * As setEditorParams(int, String), with the text from a string resource.
         */
        public Builder setEditorParams(int maxLength, int text) {
            return setEditorParams(maxLength, context.getString(text));
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * @return the editor's text of the dialog made by create(), or "" before create() or
         *         without an editor
         */
        public String getEditorContent() {
            if (editor == null || !showEditor) {
                return "";
            }
            return editor.getText().toString();
        }

        /**
         * The builder's state at this moment decides what the dialog shows. A button with no
         * listener (null) just closes the dialog; with a listener, the listener runs first and
         * the dialog closes afterwards.
         */
        public DialogBase create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // instantiate the dialog with the custom Theme
            final DialogBase dialog = new DialogBase(context, R.style.iss_dialogBaseStyle);
            View layout = inflater.inflate(R.layout.dialog_base, null);
            dialog.setContentView(layout);

            TextView titleTv = (TextView) layout.findViewById(R.id.title);
            if (title != null) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            } else {
                titleTv.setVisibility(View.GONE);
            }

            TextView messageTv = (TextView) layout.findViewById(R.id.message);
            if (!TextUtils.isEmpty(message)) {
                messageTv.setVisibility(View.VISIBLE);
                messageTv.setText(message);
            } else {
                messageTv.setVisibility(View.GONE);
            }

            editor = (EditText) layout.findViewById(R.id.edittext);
            if (showEditor) {
                editor.setVisibility(View.VISIBLE);
                if (editorMaxLength > 0) {
                    editor.setFilters(new InputFilter[] {
                            new InputFilter.LengthFilter(editorMaxLength) });
                }
                if (editorText != null) {
                    editor.setHint(editorText);
                    editor.setText(editorText);
                    editor.setSelection(editor.getText().length());
                }
            } else {
                editor.setVisibility(View.GONE);
            }

            View divider = layout.findViewById(R.id.divider);
            View buttonDivider = layout.findViewById(R.id.view_split);
            Button positiveBtn = (Button) layout.findViewById(R.id.confirm_btn);
            Button negativeBtn = (Button) layout.findViewById(R.id.cancel_btn);
            setupButton(dialog, positiveBtn, positiveButtonText, positiveButtonClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            setupButton(dialog, negativeBtn, negativeButtonText, negativeButtonClickListener,
                    DialogInterface.BUTTON_NEGATIVE);
            divider.setVisibility(positiveButtonText != null || negativeButtonText != null
                    ? View.VISIBLE : View.GONE);
            buttonDivider.setVisibility(positiveButtonText != null && negativeButtonText != null
                    ? View.VISIBLE : View.GONE);
            return dialog;
        }

        private void setupButton(final DialogBase dialog, Button button, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
