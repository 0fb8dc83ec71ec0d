/*
 * Collects a user's name and email, enables the submit button only while both pass checks, and on
 * submit stores them through at5, optionally calls og5 for a newsletter sign-up, hands them to c15
 * and closes. The view fields are found lazily by private delegate classes, so they can only be
 * read after setContentView in onCreate. Two RxJava chains drive the form: one reacts to ls5
 * emissions for the email field, and the other re-checks both fields after both yo0.a sources have
 * emitted. The static showIfNeeded reads the same at5 slots that the submit handler writes.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.Patterns
import android.view.InflateException
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pspdfkit.internal.at5
import com.pspdfkit.internal.c15
import com.pspdfkit.internal.d57
import com.pspdfkit.internal.d80
import com.pspdfkit.internal.e15
import com.pspdfkit.internal.j2
import com.pspdfkit.internal.jf6
import com.pspdfkit.internal.jp5
import com.pspdfkit.internal.ls5
import com.pspdfkit.internal.o57
import com.pspdfkit.internal.og5
import com.pspdfkit.internal.pf6
import com.pspdfkit.internal.sp5
import com.pspdfkit.internal.xf6
import com.pspdfkit.internal.xp5
import com.pspdfkit.internal.yo0
import com.pspdfkit.internal.zf6
import com.pspdfkit.viewer.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class FeedbackActivity : jp5() {

    /**
     * Obtained through a delegate keyed by NewsletterServiceType, which only carries og5 as its
     * type argument and adds no members.
     */
    private val newsletterService: og5 by d().h.a(NewsletterServiceType(), null)

    /**
     * Each view field has its own caching delegate, so reading any of them before setContentView
     * throws InflateException.
     */
    private val introductionTextView: TextView by IntroductionTextViewProperty(this, R.id.introductionText)
    private val nameInputEditText: TextInputEditText by NameInputViewProperty(this, R.id.nameInputEditText)
    private val emailInputEditText: TextInputEditText by EmailInputViewProperty(this, R.id.emailInputEditText)
    private val emailInputLayout: TextInputLayout by EmailLayoutViewProperty(this, R.id.emailInputLayout)
    private val newsletterSwitch: SwitchCompat by NewsletterSwitchViewProperty(this, R.id.newsletterSwitch)
    private val giveFeedbackButton: Button by GiveFeedbackButtonViewProperty(this, R.id.giveFeedbackButton)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the first view field is read, because every delegate looks its view up
        // in this layout.
        setContentView(R.layout.setup_feedback_activity)
        supportActionBar?.c(true)

        // Update the heart in the introduction text.
        val heartDrawable = j2.c(this, R.drawable.ic_heart)?.let { drawable ->
            yo0.a(drawable, Color.parseColor("#9c2a1b"))
        }

        // If the drawable could not be loaded, the introduction text is left as plain text.
        heartDrawable?.let { drawable ->
            val introString = introductionTextView.text.toString()
            // Only the first heart is replaced; in "We ♥ PDFs" the index is 3, so the span covers
            // [3, 4).
            val heartIndex = introString.indexOf("♥")

            // When the text has no heart, indexOf returns -1 and nothing is changed.
            if (heartIndex >= 0) {
                val ssbuilder = SpannableString(introString)
                val imageSpan = xp5(drawable)

                // A new drawable has empty bounds, so it is sized to its intrinsic width and
                // height before it goes into the span.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                ssbuilder.setSpan(imageSpan, heartIndex, heartIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                introductionTextView.text = ssbuilder
            }
        }

        // Validate the email address once the email field loses focus.
        Observable.create<Boolean>(ls5(emailInputEditText))
                .filter(NegatedBooleanPredicate.instance)
                .subscribe {
                    // The error is set or cleared only when NegatedBooleanPredicate lets a false
                    // value through; true values are dropped.
                    if (isEmailValid()) {
                        emailInputLayout.error = null
                    } else {
                        emailInputLayout.error = "" + getString(R.string.feedback_invalid_email_message)
                    }
                }

        // combineLatest emits only after each source has emitted once, and then on every later
        // emission; UnitCombiner discards the values, so the subscriber reads the fields directly.
        Observable
                .combineLatest(arrayOf(yo0.a(nameInputEditText), yo0.a(emailInputEditText)), UnitCombiner.instance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A name made only of spaces trims to empty and counts as missing.
                    val hasValidName = !TextUtils.isEmpty(nameInputEditText.text?.trim())
                    val hasValidEmail = isEmailValid()

                    // This chain only clears the email error and never sets it, so a partly typed
                    // address shows no error until the focus-based chain runs.
                    if (hasValidEmail) emailInputLayout.error = null
                    giveFeedbackButton.isEnabled = hasValidName && hasValidEmail
                }

        // Process the feedback button click.
        giveFeedbackButton.setOnClickListener {
            // Values are trimmed before storing, so " Ann " is saved as "Ann".
            val name = nameInputEditText.text?.trim().toString()
            val email = emailInputEditText.text?.trim().toString()
            val newsletter = newsletterSwitch.isChecked

            // Inside apply, this refers to the at5 instance, which is passed as the receiver to
            // its own delegates; slots 0 and 1 hold name and email, matching the reads in
            // showIfNeeded, and a() is called after all three writes.
            at5(this).apply {
                this.c.setValue(this, at5.f[0], name)
                this.d.setValue(this, at5.f[1], email)
                val flag = this.e.getValue(this, at5.f[2]) as Boolean
                this.e.setValue(this, at5.f[2], flag)
                this.a()
            }

            // Sign-up runs only when the switch is on; success and failure are only reported
            // through yo0.a.
            if (newsletter) {
                newsletterService.a(name, email)
                        .a(jf6 { yo0.a(this, "Successfully signed up $name with $email for newsletter.") }, pf6 {
                            yo0.a(this, "Error while signing up $name with $email for newsletter.", it)
                        })
            }

            // The same c15.a chain runs in the else branch of showIfNeeded, so it is reached
            // whether or not this screen was shown.
            c15.a(name, email)
            c15.a.ignoreElements().a(AndroidSchedulers.mainThread()).c(e15.c)

            // The activity closes right away and does not wait for the newsletter result.
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first touch of a gesture is checked, so drags and lifts never change focus.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus

            if (view is EditText) {
                val rect = Rect()

                view.getGlobalVisibleRect(rect)
                // A tap outside the focused field's visible rect clears focus and hides the
                // keyboard; a tap inside leaves both alone.
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tapped view still gets it.
        return super.dispatchTouchEvent(ev)
    }

    override fun h(): sp5 {
        return sp5.WITH_ACTION_BAR
    }

    private fun isEmailValid(): Boolean {
        val emailString = emailInputEditText.text?.trim()?.toString()

        return if (TextUtils.isEmpty(emailString)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(emailString).matches()
        }
    }

    private class NewsletterServiceType : d80<og5>()

    /**
     * Looks the view up through thisRef on first access and caches it; a failed lookup is not
     * cached, so the next read tries again before throwing. The activity argument is only used to
     * name the resource in the error.
     */
    @Suppress("UNCHECKED_CAST")
    private class NameInputViewProperty<out T : View>(private val activity: Activity, private val id: Int) : d57<Activity, T> {
        private var view: T? = null

        override fun getValue(thisRef: Activity, property: o57<*>): T {
            if (view == null) {
                view = thisRef.findViewById<T>(id)
            }
            return view ?: throw InflateException("No view for property ${thisRef::class.java.simpleName}#$property with id ${activity.resources.getResourceName(id)} found.")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private class EmailInputViewProperty<out T : View>(private val activity: Activity, private val id: Int) : d57<Activity, T> {
        private var view: T? = null

        override fun getValue(thisRef: Activity, property: o57<*>): T {
            if (view == null) {
                view = thisRef.findViewById<T>(id)
            }
            return view ?: throw InflateException("No view for property ${thisRef::class.java.simpleName}#$property with id ${activity.resources.getResourceName(id)} found.")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private class EmailLayoutViewProperty<out T : View>(private val activity: Activity, private val id: Int) : d57<Activity, T> {
        private var view: T? = null

        override fun getValue(thisRef: Activity, property: o57<*>): T {
            if (view == null) {
                view = thisRef.findViewById<T>(id)
            }
            return view ?: throw InflateException("No view for property ${thisRef::class.java.simpleName}#$property with id ${activity.resources.getResourceName(id)} found.")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private class NewsletterSwitchViewProperty<out T : View>(private val activity: Activity, private val id: Int) : d57<Activity, T> {
        private var view: T? = null

        override fun getValue(thisRef: Activity, property: o57<*>): T {
            if (view == null) {
                view = thisRef.findViewById<T>(id)
            }
            return view ?: throw InflateException("No view for property ${thisRef::class.java.simpleName}#$property with id ${activity.resources.getResourceName(id)} found.")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private class IntroductionTextViewProperty<out T : View>(private val activity: Activity, private val id: Int) : d57<Activity, T> {
        private var view: T? = null

        override fun getValue(thisRef: Activity, property: o57<*>): T {
            if (view == null) {
                view = thisRef.findViewById<T>(id)
            }
            return view ?: throw InflateException("No view for property ${thisRef::class.java.simpleName}#$property with id ${activity.resources.getResourceName(id)} found.")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private class GiveFeedbackButtonViewProperty<out T : View>(private val activity: Activity, private val id: Int) : d57<Activity, T> {
        private var view: T? = null

        override fun getValue(thisRef: Activity, property: o57<*>): T {
            if (view == null) {
                view = thisRef.findViewById<T>(id)
            }
            return view ?: throw InflateException("No view for property ${thisRef::class.java.simpleName}#$property with id ${activity.resources.getResourceName(id)} found.")
        }
    }

    /**
     * The type parameter T is unused, and the cast throws ClassCastException for values that are
     * not Boolean.
     */
    private class NegatedBooleanPredicate<T : Any> : zf6<Any> {
        override fun a(t: Any): Boolean {
            return !(t as Boolean)
        }

        companion object {
            /**
             * One shared instance is enough because the predicate holds no state.
             */
            val instance = NegatedBooleanPredicate<Any>()
        }
    }

    private class UnitCombiner : xf6<Array<Any>, Unit> {
        /**
         * Returns Unit for any input, so only the timing of the emissions matters downstream.
         */
        override fun apply(t: Array<Any>) = Unit

        companion object {
            val instance = UnitCombiner()
        }
    }

    companion object {
        /**
         * Shows the feedback view if settings don't contain the user's name or email.
         *
         * @param activity Parent activity.
         */
        fun showIfNeeded(activity: Activity) {
            val settings = at5(activity)

            // Null or blank values count as missing; a stored name "Ann" with email "  " opens the
            // screen.
            if (TextUtils.isEmpty((settings.c.getValue(settings, at5.f[0]) as String?)?.trim()) ||
                    TextUtils.isEmpty((settings.d.getValue(settings, at5.f[1]) as String?)?.trim())) {
                activity.startActivity(Intent(activity, FeedbackActivity::class.java))
            } else {
                // With both values present, the c15.a chain runs here, because the screen's submit
                // handler will not be reached.
                c15.a.ignoreElements().a(AndroidSchedulers.mainThread()).c(e15.c)
            }
        }
    }
}
