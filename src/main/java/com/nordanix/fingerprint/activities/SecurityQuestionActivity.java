/*
 * Collects, changes or checks the app's security question and answer, in a mode read from the
 * ACTION intent extra that defaults to creating a new one. checkAction sets up the question field,
 * the dropdown and which of Save or Reset shows for that mode. It then calls
 * updateEditTextChangedListener, which installs a watcher that enables the buttons only while both
 * fields hold text. A tap on either button goes through onClick: in forgot mode the typed answer
 * is compared with the stored SECURITY_ANSWER preference and a match opens PasswordSetActivity,
 * otherwise both preferences are overwritten and the activity finishes with RESULT_OK. An OK
 * result from PasswordSetActivity is passed up as this activity's own RESULT_OK.
 */
package com.nordanix.fingerprint.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.nordanix.fingerprint.R;

import app.lock.LockController;

import prefs.LockPreferences;

public class SecurityQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key carrying one of the three STATE_ values below; start writes it and
     * checkAction reads it.
     */
    public static final String ACTION = "ACTION";
    public static final int STATE_CREATE_NEW_QUESTION = 1;
    public static final int STATE_FORGOT_PASSWORD = 2;
    public static final int STATE_CHANGE_QUESTION = 3;

    /**
     * Request code used by start(Activity, int); SelfLockActivity matches it to recreate itself
     * after an OK result.
     */
    public static final int REQUEST_SECURITY_QUESTION_CODE = 402;

    /**
     * Loaded from R.array.sample_question in onCreateInit, indexed by selectingQuestion and listed
     * by the dropdown dialog.
     */
    private String[] mSampleQuestions;
    /**
     * Index of the checked item in the sample dialog; it stays 0 unless change mode finds the
     * stored question among the samples or the user picks one.
     */
    private int selectingQuestion = 0;
    private int mAction;

    private EditText etQuestion, etAnswer;
    private Button btnSave, btnReset;
    private TextView btnSkip;
    private ImageView btnDropDown;
    private TextView tvActionBarTitle;
    private AppCompatTextView chooseQuestionLabel;

    @Override
    public void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        mSampleQuestions = getResources().getStringArray(R.array.sample_question);
        // checkAction writes to the view fields, so findViewById must already have bound them when
        // this runs.
        checkAction();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_security_question;
    }

    private void checkAction() {
        // A missing extra falls back to create mode; a value outside 1 to 3 matches no case and
        // leaves the layout's default state, though the watcher is still installed.
        mAction = getIntent().getIntExtra(ACTION, STATE_CREATE_NEW_QUESTION);
        switch (mAction) {
            case STATE_CREATE_NEW_QUESTION:
                setQuestionEditable(true);
                setButtonSaveVisibility(true);
                btnSkip.setVisibility(View.GONE);
                break;
            case STATE_FORGOT_PASSWORD:
                // Forgot mode shows the stored question read-only and offers Reset, so the user
                // can only type an answer.
                String question = LockController.getInstance().getSecurityQuestion();
                etQuestion.setText(question);
                setButtonSaveVisibility(false);
                setQuestionEditable(false);
                break;
            case STATE_CHANGE_QUESTION:
                question = LockController.getInstance().getSecurityQuestion();
                if (!TextUtils.isEmpty(question)) {
                    // Exact-match search so the dialog opens with the stored question checked; a
                    // custom question not in the list leaves index 0.
                    for (int i = 0; i < mSampleQuestions.length; i++) {
                        if (mSampleQuestions[i].equals(question)) {
                            selectingQuestion = i;
                            break;
                        }
                    }
                }
                chooseQuestionLabel.setText(getString(R.string.choose_or_introduce_your_security_question));
                // obtain the controller before reading the stored answer
                LockController.getInstance();
                LockPreferences lockPreferences = LockPreferences.instance;
                // The stored answer is prefilled alongside the question; with no LockPreferences
                // instance the field starts empty.
                etAnswer.setText(lockPreferences != null ? lockPreferences.preferences.getString("SECURITY_ANSWER", "") : "");
                etQuestion.setText(question);
                setQuestionEditable(true);
                // Change mode keeps the question editable but shows Reset rather than Save; both
                // buttons run the same save path in onClick.
                setButtonSaveVisibility(false);
                break;
        }
        updateEditTextChangedListener();
    }

    @Override
    public void findViewById() {
        tvActionBarTitle = findViewById(R.id.tvActionBarTitle);
        chooseQuestionLabel = findViewById(R.id.chooseQuestionLabel);
        etQuestion = findViewById(R.id.etQuestion);
        etAnswer = findViewById(R.id.etAnswer);
        btnDropDown = findViewById(R.id.btnDropDown);
        btnSave = findViewById(R.id.btnSave);
        btnReset = findViewById(R.id.btnRest);
        btnSkip = findViewById(R.id.btnSkip);
        // Reset's view id is btnRest, so onClick matches on R.id.btnRest.
        bindClicks(this, R.id.btnDropDown, R.id.btnSave, R.id.btnRest, R.id.btnSkip);
    }

    @Override
    public void onClick(View v) {
        // Save and Reset share one path; only one of them is ever visible. Forgot mode checks the
        // answer, and every other mode overwrites the stored pair.
        switch (v.getId()) {
            case R.id.btnDropDown:
                showSampleQuestionDialog();
                break;
            case R.id.btnSave:
            case R.id.btnRest:
                String question = etQuestion.getText().toString();
                String answer = etAnswer.getText().toString();
                // The watcher already keeps both buttons disabled on empty text, so this toast is
                // a second guard for the same condition.
                if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
                    Toast.makeText(this, getString(R.string.input_question_and_answer_message), Toast.LENGTH_SHORT).show();
                } else {
                    if (mAction == STATE_FORGOT_PASSWORD) {
                        // In forgot mode only the answer is compared; the question text is not.
                        checkAnswer(answer);
                    } else {
                        saveQuestionAndAnswer(question, answer);
                    }
                }
                break;
            case R.id.btnSkip:
                // Skip is hidden in create mode; in the other modes it ends the screen with
                // RESULT_CANCELED and stores nothing.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void showSampleQuestionDialog() {
        new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setSingleChoiceItems(mSampleQuestions, selectingQuestion, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Picking the first entry clears the question field instead of copying its
                        // text; any other index, e.g. 2, copies mSampleQuestions[2].
                        etQuestion.setText(which > 0 ? mSampleQuestions[which] : "");
                        // Remembered so that reopening the dialog checks the same item.
                        selectingQuestion = which;
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void checkAnswer(String answer) {
        // obtain the controller before reading the stored answer
        LockController.getInstance();
        LockPreferences lockPreferences = LockPreferences.instance;
        String storedAnswer = lockPreferences != null ? lockPreferences.preferences.getString("SECURITY_ANSWER", "") : "";
        // Case-sensitive exact comparison; because onClick rejects an empty answer, an empty
        // stored value (no answer saved, or no preferences instance) never matches.
        if (answer.equals(storedAnswer)) {
            // On success this activity stays open; it finishes only when onActivityResult sees
            // RESULT_OK under PasswordSetActivity's request code.
            PasswordSetActivity.start(this);
        } else {
            Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveQuestionAndAnswer(String question, String answer) {
        // obtain the controller before writing the preferences
        LockController.getInstance();
        LockPreferences lockPreferences = LockPreferences.instance;
        if (lockPreferences != null) {
            // The two values are written by separate apply calls; with no LockPreferences instance
            // nothing is stored, yet the toast and RESULT_OK below still follow.
            lockPreferences.preferences.edit().putString("SECURITY_QUESTION", question).apply();
            lockPreferences.preferences.edit().putString("SECURITY_ANSWER", answer).apply();
        }
        Toast.makeText(this, getString(R.string.saved_question_and_answer_message), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    private void updateEditTextChangedListener() {
        // Only a new question starts from the selected sample; forgot and change modes keep the stored one.
        if (mAction == STATE_CREATE_NEW_QUESTION) etQuestion.setText(mSampleQuestions[selectingQuestion]);
        // Buttons start disabled, and text set before the watcher is attached does not reach it,
        // so in change mode they stay disabled until either field is edited.
        setButtonActionEnable(false);
        TextWatcher textChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                String question = etQuestion.getText().toString();
                String answer = etAnswer.getText().toString();
                // One watcher serves both fields and rereads both, so an edit to either one
                // re-evaluates the pair.
                boolean enabled = !TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer);
                setButtonActionEnable(enabled);
            }
        };
        etAnswer.addTextChangedListener(textChangedListener);
        etQuestion.addTextChangedListener(textChangedListener);
    }

    private void setButtonActionEnable(boolean enable) {
        // Both buttons follow the same enable rule since whichever one is visible must react to
        // the fields.
        btnSave.setEnabled(enable);
        btnReset.setEnabled(enable);
    }

    /**
     * Exactly one of Save and Reset is visible at a time.
     */
    private void setButtonSaveVisibility(boolean visible) {
        btnSave.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnReset.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void setQuestionEditable(boolean editable) {
        // Disabling the field and hiding the dropdown together leave the question fixed in forgot
        // mode.
        etQuestion.setEnabled(editable);
        btnDropDown.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts this screen for a result under REQUEST_SECURITY_QUESTION_CODE; a caller passing an
     * Activity resolves to this overload.
     */
    public static void start(Activity activity, int action) {
        Intent intent = new Intent(activity, SecurityQuestionActivity.class);
        intent.putExtra(ACTION, action);
        activity.startActivityForResult(intent, REQUEST_SECURITY_QUESTION_CODE);
    }

    /**
     * Variant for callers outside an activity: FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from a non-activity context, and no result comes back.
     */
    public static void start(Context context, int action) {
        Intent intent = new Intent(context, SecurityQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ACTION, action);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays success: once the new password is set, this activity closes with RESULT_OK so its
        // own caller, such as SelfLockActivity, sees the flow complete.
        if (PasswordSetActivity.REQUEST_PASSWORD_CODE == requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
