package com.pspdfkit.internal.contentediting.models

import com.pspdfkit.utils.Size
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A block of a page's text that content editing edits as one. */
@Serializable
class TextBlock(
    @SerialName("id") private val idValue: String,
    val pageIndex: Int,
    @SerialName("state") private val stateValue: TextBlockState,
    @SerialName("updateInfo") private var updateInfoValue: UpdateInfo,
) : TextBlockBase() {
    override fun getId() = idValue

    override fun getState() = stateValue

    override fun getUpdateInfo() = updateInfoValue

    /** Takes the engine's new answer for this block; its page rectangle follows it. */
    fun setNewUpdateInfo(updateInfo: UpdateInfo, pageSize: Size?) {
        updateInfoValue = updateInfo
        calculatePageRectFromInstantJsonCoordinates(pageSize)
    }

    /** Takes only the selection of the engine's answer, leaving the text as it is. */
    fun updateStyle(updateInfo: UpdateInfo) {
        updateInfoValue.selection = updateInfo.selection
    }

    fun moveAnchorTo(anchor: Vec2) {
        stateValue.setAnchor(anchor)
        calculatePageRectFromInstantJsonCoordinates(null)
    }
}
