/*
 * A themed dialog that shows a list of strings, with an optional title and up to two buttons,
 * assembled through the nested Builder. The Builder's chained setters only store values. create()
 * then inflates the list layout, fills the title, binds an ArrayAdapter over the item strings,
 * applies the choice mode and any pre-checked rows, and wires the buttons. A tapped row dismisses
 * the dialog first and then reports the builder id, the row text and the position to the listener.
 * Items must be set before create(), because both the adapter and the row handler read them.
 */
package com.talnolin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.Travel.R;

public class CustomListDialog extends Dialog {
    public CustomListDialog(Context context) {
        super(context);
    }

    /**
     * Builder.create() uses this constructor to apply its dialog style.
     */
    public CustomListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private Context context;
        private String title;
        /**
         * The row strings; the click handler indexes this array by position, so it must be the
         * same array the adapter was built from.
         */
        String[] items;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Row positions to mark checked once the adapter is set; null means no row starts checked.
         */
        private int[] checkedItems;
        /**
         * Passed straight to ListView.setChoiceMode; the default 0 is CHOICE_MODE_NONE, under
         * which pre-checked rows show no check.
         */
        private int mode;
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        IListDialogListener mListDialogListener;
        /**
         * Echoed back as dialogId in onListItemSelected, so one listener can tell several dialogs
         * apart.
         */
        int builderId;
        /**
         * This view reference and the ones below are filled by create() and overwritten on each
         * later call, so they refer to the most recently built dialog.
         */
        private ListView mListView;
        private TextView mTitleTv;
        private Button mPositiveBtn;
        private Button mNegativeBtn;
        private View mDivider;
        private View mButtonDivider;

        public Builder(Context context, int builderId) {
            this.context = context;
            this.builderId = builderId;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // The resource is resolved at once against the builder's context, not when create()
            // runs.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCheckedItems(int[] checkedItems) {
            this.checkedItems = checkedItems;
            return this;
        }

        public Builder setSelectedItem(int selectedItem) {
            // Replaces any positions given earlier with this single one.
            this.checkedItems = new int[]{selectedItem};
            return this;
        }

        /**
         * Expects one of the ListView CHOICE_MODE_* values.
         */
        public Builder setChoiceMode(int choiceMode) {
            this.mode = choiceMode;
            return this;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setItems(int itemsRes) {
            // Loads the whole string array resource now; later calls replace it.
            this.items = context.getResources().getStringArray(itemsRes);
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            // A non-null label is what makes create() show this button; the listener may be null,
            // in which case a click only dismisses.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Builds a fresh dialog on each call and returns it without showing it.
         */
        public CustomListDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomListDialog dialog = new CustomListDialog(context,
                    R.style.iss_dialogBaseStyle);
            View layout = inflater.inflate(R.layout.dialog_base_list, null);
            dialog.setContentView(layout);

            // set the dialog title
            mTitleTv = (TextView) layout.findViewById(R.id.title);
            // With no title set, the title view is removed from the layout rather than left empty.
            if (title != null) {
                mTitleTv.setVisibility(View.VISIBLE);
                mTitleTv.setText(title);
            } else {
                mTitleTv.setVisibility(View.GONE);
            }

            // List view
            mListView = (ListView) layout.findViewById(R.id.item_list_view);
            // Each string is bound to the R.id.item text view inside one dialog_base_list_item
            // row.
            ListAdapter adapter = new ArrayAdapter<>(context, R.layout.dialog_base_list_item, R.id.item, items);
            mListView.setAdapter(adapter);
            mListView.setChoiceMode(mode);
            // Checks are applied after both setAdapter and setChoiceMode, because setItemChecked
            // has no effect without a choice mode; e.g. setSelectedItem(2) with single-choice mode
            // shows row 2 checked.
            if (checkedItems != null) {
                for (int checkedItem : checkedItems) {
                    mListView.setItemChecked(checkedItem, true);
                }
            }
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissal comes first, so the listener runs with the dialog already closing.
                    // The listener is read at click time, so it may be set after create().
                    dialog.dismiss();

                    if (mListDialogListener != null) {
                        // Position maps straight into items; e.g. for items {"A","B","C"}, tapping
                        // row 1 reports (builderId, "B", 1).
                        mListDialogListener.onListItemSelected(builderId, items[position], position);
                    }
                }
            });


            // set the confirm button
            mDivider = layout.findViewById(R.id.divider);

            mButtonDivider = layout.findViewById(R.id.view_split);
            mPositiveBtn = (Button) layout.findViewById(R.id.confirm_btn);
            mNegativeBtn = (Button) layout.findViewById(R.id.cancel_btn);

            // With at least one button label, the divider above the buttons is shown; each button
            // is then handled on its own.
            if (positiveButtonText != null || negativeButtonText != null) {
                mDivider.setVisibility(View.VISIBLE);
                if (positiveButtonText != null) {
                    mPositiveBtn.setText(positiveButtonText);
                    // With a listener, the listener runs before dismissal and receives
                    // BUTTON_POSITIVE; without one, a click only dismisses.
                    if (positiveButtonClickListener != null) {
                        mPositiveBtn
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        positiveButtonClickListener.onClick(
                                                dialog,
                                                DialogInterface.BUTTON_POSITIVE);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        mPositiveBtn
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                } else {
                    // With no positive label, the positive button is hidden and the negative
                    // button's background is cleared.
                    mPositiveBtn.setVisibility( View.GONE);
                    //修改最后的按钮背景
                    mNegativeBtn.setBackgroundDrawable(null);
                }
                // set the cancel button
                if (negativeButtonText != null) {
                    mNegativeBtn.setText(negativeButtonText);
                    // Mirrors the positive button: the listener gets BUTTON_NEGATIVE and runs
                    // before dismissal.
                    if (negativeButtonClickListener != null) {
                        mNegativeBtn
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        negativeButtonClickListener.onClick(
                                                dialog,
                                                DialogInterface.BUTTON_NEGATIVE);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        mNegativeBtn
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                } else {
                    // With no negative label, the negative button is hidden and the positive
                    // button's background is cleared.
                    mNegativeBtn.setVisibility( View.GONE);
                    //修改最后的按钮背景
                    mPositiveBtn.setBackgroundDrawable(null);
                }
            } else {
                // With no labels at all, the whole button area is hidden, including both dividers.
                mDivider.setVisibility(View.GONE);
                mButtonDivider.setVisibility(View.GONE);
                mPositiveBtn.setVisibility(View.GONE);
                mNegativeBtn.setVisibility(View.GONE);
            }

            return dialog;
        }

        /**
         * Can be called before or after create(), since the row handler reads the field only when
         * a row is tapped.
         */
        public void setListDialogListener(IListDialogListener listDialogListener) {
            mListDialogListener = listDialogListener;
        }

        public interface IListDialogListener {
            /**
             * Receives the builder id, the tapped row's text and its zero-based position.
             */
            public void onListItemSelected(int dialogId, String value, int position);
        }
    }
}
