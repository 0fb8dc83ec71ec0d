/*
 * Implements a search bar that inflates its own layout, reports every query edit to
 * queryChangedCallback, and swaps the clear and voice buttons depending on whether text is
 * present. showSearchView reveals it with a circular animation from a screen point, and
 * hideSearchView fades it out to GONE. Both notify searchViewListener. For voice search, the view
 * hands an intent to voiceRequestCallback, and the host must pass the result back to
 * onVoiceRequestResult. Visibility survives recreation through the State class.
 */
package com.pspdfkit.viewer.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.pspdfkit.animation.FadeAnimations
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.shared.utils.getLocationOnScreen
import com.pspdfkit.viewer.shared.utils.waitForLayout

/** Custom view that displays the search query edit text. */
class MaterialSearchView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

  private val searchQueryEditText: EditText by layoutId(R.id.searchQueryEditText)
  private val clearButton: ImageButton by layoutId(R.id.clearButton)
  private val closeSearchButton: ImageButton by layoutId(R.id.closeSearchButton)
  private val searchOnlyInFolderSwitch: SwitchCompat by layoutId(R.id.searchOnlyInFolderSwitch)
  private val searchOnlyInFolderText: TextView by layoutId(R.id.searchOnlyInFolderText)
  // The voice button is optional in the layout, so it is nullable and every use goes through a
  // null check.
  private var voiceSearchButton: ImageButton? = null

  var queryChangedCallback: ((String) -> Unit)? = null
  // Receives the negation of the folder switch, so true means search everywhere.
  var folderSearchModeChangedCallback: ((deepSearch: Boolean) -> Unit)? = null
  var voiceRequestCallback: ((intent: Intent) -> Unit)? = null
  var searchViewListener: SearchViewListener? = null
  var onVisibilityChangedListener: ((searchView: View) -> Unit)? = null

  init {
    // Inflation must come before any layoutId property below is read.
    LayoutInflater.from(context).inflate(R.layout.search_view, this, true)
    setBackgroundColor(context.getColor(R.color.searchViewBackground))

    orientation = VERTICAL
    gravity = Gravity.CENTER_VERTICAL
    setWillNotDraw(false)
    isFocusable = true
    isFocusableInTouchMode = true

    searchQueryEditText.addTextChangedListener(
        object : TextWatcher {
          override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

          // This also runs for programmatic setText(null) calls, so clearing or showing the view
          // reports an empty query and brings the voice button back.
          override fun afterTextChanged(s: Editable) {
            queryChangedCallback?.invoke(s.toString())
            if (s.isNotEmpty()) {
              crossFadeViews(fadeInView = clearButton, fadeOutView = voiceSearchButton)
            } else {
              crossFadeViews(fadeInView = voiceSearchButton, fadeOutView = clearButton)
            }
          }
        })

    // Accepts the keyboard's search or done action, or a hardware Enter press. The event is null
    // for IME actions, hence the safe call.
    searchQueryEditText.setOnEditorActionListener { _, actionId, event ->
      val handled =
          if (actionId == EditorInfo.IME_ACTION_SEARCH ||
              actionId == EditorInfo.IME_ACTION_DONE ||
              event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            // Remove the cursor and hide the keyboard when the user submits the query.
            searchQueryEditText.clearFocus()
            hideKeyboard()
            true
          } else {
            false
          }
      return@setOnEditorActionListener handled
    }

    clearButton.setOnClickListener {
      // The text watcher reports the empty query and swaps the buttons; focus and keyboard return
      // so typing can resume.
      searchQueryEditText.setText(null)
      searchQueryEditText.requestFocus()
      showKeyboard()
    }

    closeSearchButton.setOnClickListener {
      hideSearchView()
    }

    // mutate() gives this button its own drawable state, so later changes don't leak to other
    // users of the same resource.
    closeSearchButton.drawable?.mutate()

    voiceSearchButton = findViewById(R.id.voiceSearchButton)
    voiceSearchButton?.setOnClickListener {
      requestVoiceQuery()
    }

    searchOnlyInFolderSwitch.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        searchOnlyInFolderText.setText(R.string.search_current_folder)
      } else {
        searchOnlyInFolderText.setText(R.string.search_everywhere)
      }
      folderSearchModeChangedCallback?.invoke(!isChecked)
    }
  }

  @SuppressLint("CheckResult")
  fun showSearchView(x: Int, y: Int) {
    searchQueryEditText.setText(null)

    // This converts the screen point into view coordinates, e.g. a touch at (300, 150) on a view
    // at (0, 100) reveals from (300, 50).
    val (locationX, locationY) = getLocationOnScreen()
    val revealX = x - locationX
    val revealY = y - locationY

    // The view is invisible rather than gone so that it still gets laid out and sized before the
    // reveal starts.
    visibility = View.INVISIBLE
    waitForLayout().subscribe {
      visibility = View.VISIBLE
      searchQueryEditText.requestFocus()
      showKeyboard()
      alpha = 1f

      ViewAnimationUtils.createCircularReveal(this, revealX, revealY, 0f, width.toFloat() * 2)
          .setDuration(500)
          .start()
    }
    // The listener is told immediately, before layout and the reveal have run.
    searchViewListener?.onSearchViewShown()
  }

  fun hideSearchView() {
    searchQueryEditText.setText(null)
    hideKeyboard()

    // After the fade, alpha is restored to 1 so that the next show doesn't start transparent.
    FadeAnimations.fadeOut(this, 200)
        .doOnAnimationEnd {
          visibility = View.GONE
          alpha = 1f
        }
        .subscribe()
    searchViewListener?.onSearchViewHidden()
  }

  /** Called when the search view visibility changed. Notifies the visibility listener. */
  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    // This reports this view even when the change came from an ancestor.
    onVisibilityChangedListener?.invoke(this)
  }

  override fun onSaveInstanceState(): Parcelable {

    val state = State(super.onSaveInstanceState()!!)
    // Only VISIBLE counts as visible; on restore, anything else becomes GONE.
    state.visible = visibility == View.VISIBLE
    return state
  }

  override fun onRestoreInstanceState(source: Parcelable?) {
    super.onRestoreInstanceState(
        if (source is State) {
          this.visibility = if (source.visible) View.VISIBLE else View.GONE
          source.superState
        } else {
          source
        })
  }

  // A null view, such as a missing voice button, just skips its half of the cross-fade.
  private fun crossFadeViews(fadeInView: View?, fadeOutView: View?) {
    fadeInView?.let {
      FadeAnimations.fadeIn(it, 100)
          .doOnAnimationReady {
            // bringToFront draws the incoming button above its siblings, including the one fading
            // out.
            fadeInView.bringToFront()
            fadeInView.visibility = View.VISIBLE
          }
          .subscribe()
    }
    fadeOutView?.let {
      FadeAnimations.fadeOut(it, 100)
          .doOnAnimationEnd { fadeOutView.visibility = View.GONE }
          .subscribe()
    }
  }

  // Setting the text fires the text watcher, so a recognized phrase is reported like typed input.
  fun onVoiceRequestResult(resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK && data != null) {
      val results: ArrayList<String>? =
          data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

      if (results != null && results.size > 0) {
        // Display the first result in the query edit text.
        val result = results[0]
        if (!TextUtils.isEmpty(result)) {
          searchQueryEditText.setText(result)
          searchQueryEditText.setSelection(result.length)
        }
      }
    }
  }

  private fun showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
        searchQueryEditText, 0)
  }

  private fun hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(searchQueryEditText.windowToken, 0)
  }

  private fun requestVoiceQuery() {
    voiceRequestCallback?.invoke(getVoiceQueryIntent())
  }

  private fun getVoiceQueryIntent(): Intent {
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Search PDF files")
    intent.putExtra(
        RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
    // Up to five results are requested, though onVoiceRequestResult uses only the first.
    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
    return intent
  }

  class State : BaseSavedState {

    var visible: Boolean = false

    constructor(superState: Parcelable) : super(superState)

    /**
     * The flag is read after super consumes its data, matching the write order in writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
      visible = parcel.readInt() == 1
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
      super.writeToParcel(out, flags)
      out.writeInt(if (visible) 1 else 0)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<State> =
          object : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
              return State(parcel)
            }

            override fun newArray(size: Int): Array<State?> {
              return arrayOfNulls(size)
            }
          }
    }
  }
}
