/*
 * Runs a bottom sheet that confirms a phone number with a one-time code and stores the login
 * tokens the server returns. onViewCreated reads the number from the arguments, registers an SMS
 * Retriever receiver, starts a two-minute countdown and wires the buttons. A code can be typed,
 * which lets Next enable once OtpValidator accepts it, or read from an incoming SMS, which fills
 * the field and submits at once. A successful check saves the tokens, dismisses the sheet, then
 * starts background fetches of user info and then the call token. When the countdown ends, Resend
 * replaces Next; a successful resend swaps them back and restarts the countdown.
 */
package ir.sysara.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.github.razir.progressbutton.DrawableButton
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.button.MaterialButton
import ir.sysara.util.getString2
import org.velrotia.call.CallManager
import ir.sysara.ApplicationLoader
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.api.model.VerifyCodeModel
import ir.sysara.api.model.VerifyCodeResponse
import ir.sysara.events.EventBus
import ir.sysara.fragments.base.SoftInputBottomSheetFragment
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.setSupportFragmentResult
import ir.sysara.model.UserPrefs
import ir.sysara.util.UxEventSender
import ir.sysara.util.extractSixDigitCode
import ir.sysara.util.hideKeyboardForView
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import ir.sysara.validation.OtpValidator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VerifyPhoneBottomSheetFragment : SoftInputBottomSheetFragment() {

    /**
     * Holds the running timer so startCountDown can cancel it before making a new one and
     * onDestroy can stop its ticks.
     */
    private var countDownTimer: CountDownTimer? = null

    private var timedOut: Boolean = false

    override fun getScreenName(): String =
        "VerifyPhoneBottomSheet"

    private lateinit var phoneNumber: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_verify_phone_dialog, container, false)
        return setupBehavior(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Callers must supply PHONE_NUMBER_KEY, because the hint text below and every later
        // request read phoneNumber.
        arguments?.let { args ->
            if (args.containsKey("PHONE_NUMBER_KEY")) {
                phoneNumber = requireArguments().getString("PHONE_NUMBER_KEY")!!
            }
        }

        // The receiver is registered here and unregistered in onDestroyView, so it lives as long
        // as the view.
        registerSmsReceiver(view)
        view.apply {
            requireView().findViewById<TextView>(R.id.smsSentText).text =
                String.format(getString(R.string.verify_sms_sent_hint), phoneNumber)
            // While this first countdown runs, Next stays visible; onFinish swaps it for Resend.
            startCountDown()

            val btnVerify = requireView().findViewById<MaterialButton>(R.id.nextButton)
            // Uses the private extension below, which binds the button to this fragment and adds a
            // fade to text changes.
            btnVerify.bindProgressButton()

            val btnReSendSms = requireView().findViewById<MaterialButton>(R.id.resendCodeButton)
            btnReSendSms.bindProgressButton()

            requireView().findViewById<EditText>(R.id.verifyCodeInput).addTextChangedListener(
                createCodeWatcher()
            )
            btnVerify.setOnClick { checkVerificationCode() }
            // The button's context is used to start the SMS Retriever before the server is asked
            // to resend.
            btnReSendSms.setOnClick { sendView -> requestVerificationCode(sendView.context) }
            requireView().findViewById<TextView>(R.id.changePhoneNumberText).setOnClick { onChangeNumberClicked(it) }

            requireView().findViewById<View>(R.id.auto_sign_in_cancel).setOnClickListener { dismiss() }
        }
    }

    override fun onDestroyView() {
        // Pairs with the registration done in onViewCreated.
        view?.context?.unregisterReceiver(smsReceiver)
        super.onDestroyView()
    }

    private fun buildVerificationRequest(): VerifyCodeModel {
        // With no view or no text, an empty code is sent to the server as-is.
        val code = view?.findViewById<EditText>(R.id.verifyCodeInput)?.text?.toString() ?: ""
        return VerifyCodeModel(
            phoneNumber,
            code
        )
    }

    /**
     * The keyboard is hidden while the view is still attached, then LoginFragment opens so another
     * number can be entered.
     */
    private fun onChangeNumberClicked(view: View) {
        hideKeyboardForView(view)
        dismiss()
        showChangePhoneFragment()
    }

    private fun showChangePhoneFragment() {
        this.openBottomSheet(LoginFragment())
    }

    /**
     * Ignores other actions, missing extras, a missing Status and any non-success status. On
     * success, a message with no six-digit code changes nothing; otherwise the code goes into the
     * field, which runs the text watcher, and is submitted without waiting for a tap.
     */
    private val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return
            val extras = intent.extras ?: return
            val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
            if (status.statusCode == CommonStatusCodes.SUCCESS) {
                val sms = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
                val code = extractSixDigitCode(sms) ?: return
                view?.findViewById<EditText>(R.id.verifyCodeInput)?.setText(code)
                checkVerificationCode()
            }
        }
    }

    private fun registerSmsReceiver(view: View) {
        // Only broadcasts sent by Play services (holding SEND_PERMISSION) are accepted
        view.context.registerReceiver(
            smsReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION,
            null
        )
    }

    private fun requestVerificationCode(context: Context) {
        // Starts listening for a matching SMS before the resend request, so a fast reply can still
        // be caught.
        SmsRetriever.getClient(context).startSmsRetriever()
        lifecycleScope.launch {
            when (val result = ApiHelper.sendVerificationCode(phoneNumber)) {
                is ApiResult.Success -> {
                    // Only on success are the buttons swapped back and the countdown restarted;
                    // failures go to handleErrors and leave Resend showing.
                    requireView().findViewById<MaterialButton>(R.id.resendCodeButton).setGone()
                    requireView().findViewById<MaterialButton>(R.id.nextButton).setVisible()
                    startCountDown()
                }
                else -> {
                    handleErrors(activity, result)
                }
            }
        }
    }

    /**
     * Stores the number together with the access and refresh tokens from the response.
     */
    private fun saveLoginData(responseModel: VerifyCodeResponse, phoneNumber: String) {
        UserPrefs.phone = phoneNumber
        UserPrefs.setTokens(responseModel.accessToken, responseModel.refreshToken)
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onDetach() {
        view?.context?.unregisterReceiver(smsReceiver)
        super.onDetach()
    }

    private fun startCountDown() {
        // Does nothing when the fragment is not attached to an activity.
        if (activity == null) {
            return
        }
        // Cancelling first ensures only one timer updates the view at a time.
        countDownTimer?.cancel()
        // 120 000 ms total with a 1 000 ms interval: two minutes, ticking about once a second.
        countDownTimer = object : CountDownTimer(120_000, 1_000) {
            override fun onFinish() {
                timedOut = true
                requireView().findViewById<MaterialButton>(R.id.resendCodeButton).setVisible()
                requireView().findViewById<MaterialButton>(R.id.nextButton).setGone()
                requireView().findViewById<TextView>(R.id.verifyCodeTimer).text = " "
            }

            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.verifyCodeTimer).text = millisUntilFinished.formatRemainingTime()
            }
        }.also { it.start() }
    }

    /**
     * Splits milliseconds into whole minutes and seconds. For example, 95 000 gives 95 000 / 60
     * 000 = 1 minute and (95 000 % 60 000) / 1000 = 35 seconds, both passed into verify_timer.
     */
    private fun Long.formatRemainingTime() =
        String.format(
            getString(R.string.verify_timer),
            this / 60_000,
            (this % 60_000) / 1000
        )

    private fun checkVerificationCode() {
        // The spinner shows and Next is disabled until the server answers.
        showButtonLoading(requireView().findViewById(R.id.nextButton))
        lifecycleScope.launch {
            val result = ApiHelper.verifyCode(buildVerificationRequest())
            when (result) {
                is ApiResult.Success -> {
                    saveLoginData(result.value, phoneNumber)
                    dismiss()
                    onLoginSuccess()
                    // The view may already be gone after dismiss, so the lookup is null-safe.
                    hideButtonLoading(view?.findViewById(R.id.nextButton))
                }
                else -> {
                    // A GenericError with code 409 shows a short wrong-code toast; every other
                    // failure goes through handleErrors.
                    if ((result as? ApiResult.GenericError)?.code == 409) {
                        Toast.makeText(
                            activity,
                            getString2(R.string.wrong_verification_code),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        handleErrors(activity, result)
                    }
                    hideButtonLoading(view?.findViewById(R.id.nextButton))
                }
            }
        }
    }

    /**
     * Runs after dismiss, so the toast uses the application context rather than this fragment's.
     * It also sets a result under LOGIN_REQUEST_KEY and posts an event with id 0 and an empty
     * object.
     */
    private fun onLoginSuccess() {
        UxEventSender.trackLoginSuccess()
        UxEventSender.refreshFcmToken()
        updateUserInfo()
        Toast.makeText(
            ApplicationLoader.getAppContext(),
            getString2(R.string.successful_login),
            Toast.LENGTH_LONG
        ).show()
        setSupportFragmentResult("LOGIN_REQUEST_KEY")
        EventBus.post(0, Any())
    }

    /**
     * The spinner is centered and drawn in textColorOnPrimary; disabling the button blocks repeat
     * taps while a check is pending.
     */
    private fun showButtonLoading(button: MaterialButton?) {
        button?.showProgress {
            progressColor = ResourcesCompat.getColor(resources, R.color.textColorOnPrimary, null)
            gravity = DrawableButton.GRAVITY_CENTER
        }
        button?.isEnabled = false
    }

    private fun hideButtonLoading(button: MaterialButton?) {
        // The progress is replaced by the R.string.next label.
        button?.hideProgress(R.string.next)
    }

    private fun MaterialButton.bindProgressButton() {
        // Refers to the fragment explicitly, because a bare call here would resolve to this same
        // extension.
        this@VerifyPhoneBottomSheetFragment.bindProgressButton(this)
        attachTextChangeAnimator {
            fadeInMills = 300
            fadeOutMills = 300
        }
    }

    /**
     * Next is enabled only while OtpValidator accepts the current input, checked again on every
     * change, including the setText from the SMS receiver.
     */
    private fun createCodeWatcher() = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled =
                OtpValidator.isValidCode(requireView().findViewById<EditText>(R.id.verifyCodeInput).text.toString())
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Launched in GlobalScope, so it keeps running after the sheet closes. A non-null token
     * reloads the FCM token and is passed to CallManager; a null token or a failed request does
     * nothing.
     */
    private fun updateVelrotiaToken() = GlobalScope.launch {
        when (val result = ApiHelper.fetchVelrotiaToken()) {
            is ApiResult.Success -> {
                result.value.token?.let {
                    ApplicationLoader.getApp().loadFcmToken()
                    CallManager.required(ApplicationLoader.getApp()).setAuthToken(it)
                }
            }
            else -> {}
        }
    }

    /**
     * Also in GlobalScope. The VelroTia token is requested only after user info has been stored.
     */
    private fun updateUserInfo() = GlobalScope.launch {
        // Any non-success result is dropped, leaving stored user info unchanged.
        when (val result = ApiHelper.fetchUserInfo()) {
            is ApiResult.Success -> {
                UserPrefs.setUserInfo(result.value)
                updateVelrotiaToken()
            }
            else -> {}
        }
    }
}
