/*
 * A vertical speed-dial widget: it inflates a main button, a close button and five speed-dial
 * entries, and tapping the main button toggles between collapsed and expanded. Expanding fades in
 * a shaded background, shows every view in activeButtons, and rotates the main button out while
 * the close button fades in. Collapsing runs the same steps in reverse. The shared
 * speedDialButtonsExpanded flag decides what the main button, background taps and touch handling
 * do. Child views are looked up lazily through layoutId, so they only resolve after the layout is
 * inflated in init.
 */
package com.pspdfkit.viewer.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pspdfkit.animation.AnimationBuilder
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.waitForLayout
import com.pspdfkit.viewer.utils.getColorFromAttr
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A custom floating action button that opens up several speed dial options vertically.
 */
class CreateDocumentFloatingActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up with findViewById on first access and cached, so reading it before the inflate
     * call in init throws InflateException.
     */
    private val mainButton: FloatingActionButton by layoutId(R.id.mainButton)

    private val closeButton: FloatingActionButton by layoutId(R.id.closeButton)

    internal val createNewConnectionButton: SpeedDialView by layoutId(R.id.createNewConnectionButton)

    internal val createFolderButton: SpeedDialView by layoutId(R.id.createFolderButton)

    private val createBlankDocumentButton: SpeedDialView by layoutId(R.id.createBlankDocumentButton)

    internal val createFromCameraButton: SpeedDialView by layoutId(R.id.createFromCameraButton)

    private val createFromGalleryImageButton: SpeedDialView by layoutId(R.id.createFromGalleryImageButton)

    /**
     * Layer 0 is transparent and layer 1 is the shade colour; startTransition fades towards the
     * shade and reverseTransition fades back.
     */
    private val backgroundTransition: TransitionDrawable

    /**
     * Each assignment, whatever the value, sets the camera entry to GONE and then rebuilds
     * activeButtons from the current flags.
     */
    var cameraSpeedDialButtonEnabled by Delegates.observable(true) { _, _, _ ->
        createFromCameraButton.visibility = View.GONE
        updateActiveButton()
    }

    var folderSpeedDialButtonEnabled by Delegates.observable(true) { _, _, _ ->
        createFolderButton.visibility = View.GONE
        updateActiveButton()
    }

    var createNewConnectionSpeedDialButtonEnabled by Delegates.observable(true) { _, _, _ ->
        createNewConnectionButton.visibility = View.GONE
        updateActiveButton()
    }

    /**
     * Read by the main button toggle, by the show and hide guards and by onTouchEvent.
     */
    private var speedDialButtonsExpanded = false

    /** Called when the button to create an empty document was pressed. */
    var onCreateBlankDocumentButtonPressed: ((CreateDocumentFloatingActionButton) -> Unit)? = null

    /** Called when the button to create a document from the device's camera roll was pressed. */
    var onCreateFromGalleryImageButtonPressed: ((CreateDocumentFloatingActionButton) -> Unit)? = null

    /** Called when the button to create a document from the device's camera was pressed. */
    var onCreateFromCameraButtonPressed: ((CreateDocumentFloatingActionButton) -> Unit)? = null

    /** Called when the button to create a new folder was pressed. */
    var onCreateFolderButtonPressed: ((CreateDocumentFloatingActionButton) -> Unit)? = null

    /** Called when the button to create a new connection was pressed. */
    var onCreateNewConnectionButtonPressed: ((CreateDocumentFloatingActionButton) -> Unit)? = null

    /**
     * Assigned at the end of init, then rebuilt by updateActiveButton; show and hide animate
     * exactly these views.
     */
    lateinit var activeButtons: List<SpeedDialView>

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
        clipChildren = false
        clipToPadding = false

        // Must run before any delegated view property below is read, because those properties
        // search this layout's children.
        LayoutInflater.from(context).inflate(R.layout.view_document_creation_fab, this)

        val backgroundShadeColor = getColorFromAttr(
            context,
            R.attr.document_creation_fab_background_shade_color,
            R.color.documentCreationFabBackgroundShade
        )

        backgroundTransition =
            TransitionDrawable(arrayOf(ColorDrawable(Color.TRANSPARENT), ColorDrawable(backgroundShadeColor)))

        // Each speed-dial listener collapses the menu first and then passes this widget to its
        // callback, if one is set.
        createNewConnectionButton.setOnClickListener {
            hideSpeedDialButtons()
            onCreateNewConnectionButtonPressed?.invoke(this)
        }

        createFolderButton.setOnClickListener {
            hideSpeedDialButtons()
            onCreateFolderButtonPressed?.invoke(this)
        }

        createBlankDocumentButton.setOnClickListener(::onCreateBlankDocumentButtonClick)

        createFromCameraButton.setOnClickListener {
            hideSpeedDialButtons()
            onCreateFromCameraButtonPressed?.invoke(this)
        }

        createFromGalleryImageButton.setOnClickListener {
            hideSpeedDialButtons()
            onCreateFromGalleryImageButtonPressed?.invoke(this)
        }

        mainButton.setOnClickListener { onMainButtonPressed() }

        // Uses the transition as the whole layout's background, so the shade covers everything
        // behind the speed-dial entries.
        background = backgroundTransition

        clipChildren = false
        clipToPadding = false

        // Observable delegates do not fire for their initial values, so activeButtons has to be
        // filled here; otherwise the first expand would read an uninitialised lateinit.
        updateActiveButton()
    }

    private fun onCreateBlankDocumentButtonClick(view: View) {
        hideSpeedDialButtons()
        onCreateBlankDocumentButtonPressed?.invoke(this)
    }

    private fun hideSpeedDialButtons() {
        // The guard makes repeated calls no-ops, so the background transition is never reversed
        // twice in a row.
        if (!speedDialButtonsExpanded) return

        speedDialButtonsExpanded = false
        backgroundTransition.reverseTransition(150)
        // All animations start together and are not awaited. The main button turns back to 0° at
        // full opacity while the close button fades to 0.
        Completable.mergeArray(
            Completable.merge(activeButtons.map(SpeedDialView::hide)),
            rotateAndChangeOpacity(mainButton, 0f, 1f),
            rotateAndChangeOpacity(closeButton, 0f, 0f)
        ).subscribe()
        // Removes the background-tap listener that showSpeedDialButtons installs.
        setOnClickListener(null)
    }

    private fun onMainButtonPressed() {
        if (speedDialButtonsExpanded) {
            hideSpeedDialButtons()
        } else {
            showSpeedDialButtons()
        }
    }

    /**
     * Animates to absolute target values over 150 ms. For example, (mainButton, 135f, 0f) turns
     * the main button to 135° while it fades out.
     */
    private fun rotateAndChangeOpacity(view: View, rotation: Float, alpha: Float): Completable {
        return AnimationBuilder.forView(view)
            .rotation(rotation)
            .alpha(alpha)
            .duration(150)
            .buildCompletable()
    }

    private fun showSpeedDialButtons() {
        if (speedDialButtonsExpanded) return

        speedDialButtonsExpanded = true
        // Fades to the shade over 200 ms, slower than the 150 ms reverse on collapse.
        backgroundTransition.startTransition(200)
        Completable.mergeArray(
            Completable.merge(activeButtons.map(SpeedDialView::show)),
            rotateAndChangeOpacity(mainButton, 135f, 0f),
            rotateAndChangeOpacity(closeButton, 135f, 1f)
        ).subscribe()
        // A tap on the shaded area outside the entries collapses the menu; onTouchEvent only lets
        // this click through while expanded.
        setOnClickListener { hideSpeedDialButtons() }
    }

    @SuppressLint("CheckResult")
    fun hide(animated: Boolean = true) {
        if (speedDialButtonsExpanded) {
            hideSpeedDialButtons()
            // The timer does not emit on the main thread, so the result is moved back to it before
            // any view is touched.
            Completable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (animated) {
                        mainButton.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                            override fun onHidden(fab: FloatingActionButton) {
                                visibility = View.INVISIBLE
                            }
                        })
                    } else {
                        mainButton.alpha = 0f
                    }
                }
        } else {
            if (!animated) {
                visibility = View.GONE
            }

            mainButton.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                override fun onHidden(fab: FloatingActionButton) {
                    visibility = View.INVISIBLE
                }
            })
        }
    }

    /**
     * Returns false while collapsed, so touches on the empty background are not consumed. While
     * expanded, super handles them and fires the background click listener.
     */
    override fun onTouchEvent(event: MotionEvent) = speedDialButtonsExpanded && super.onTouchEvent(event)

    @SuppressLint("CheckResult")
    fun show() {
        // Makes the layout visible before the main button is shown inside it.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }

        // The main button is shown once the layout pass has happened.
        waitForLayout()
            .subscribe { mainButton.show(null) }
    }

    /**
     * Keeps a fixed order and always includes the blank and gallery entries. For example, with
     * camera and folder disabled the list is blank, gallery, connection.
     */
    fun updateActiveButton() {
        val buttons = mutableListOf<SpeedDialView>()

        buttons.add(createBlankDocumentButton)
        if (cameraSpeedDialButtonEnabled) {
            buttons.add(createFromCameraButton)
        }
        buttons.add(createFromGalleryImageButton)
        if (folderSpeedDialButtonEnabled) {
            buttons.add(createFolderButton)
        }
        if (createNewConnectionSpeedDialButtonEnabled) {
            buttons.add(createNewConnectionButton)
        }

        activeButtons = buttons.toList()
    }
}

/** Looks up the view with [id] on first access, caches it and fails with an [InflateException] if it is missing. */
private fun <T : View> View.layoutId(id: Int): ReadOnlyProperty<View, T> =
    object : ReadOnlyProperty<View, T> {
        private var view: View? = null

        // Only a found view is cached. A null lookup is retried on the next access, and this
        // access throws with the resource name of the id.
        override fun getValue(thisRef: View, property: KProperty<*>): T {
            if (view == null) {
                view = thisRef.findViewById<View>(id)
            }
            @Suppress("UNCHECKED_CAST")
            return view as T?
                ?: throw InflateException(
                    "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${resources.getResourceName(id)} found."
                )
        }
    }
