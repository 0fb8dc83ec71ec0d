/*
 * Tests the undo stack with a StringBuilder standing for the document. Each Append edit adds text;
 * AppendExecutor undoes it by trimming that many characters off the end and redoes it by appending
 * again. EditRecorder groups the edits added inside one record block into a single entry and
 * passes it to its sink. The sink is an UndoManagerImpl in two tests and a plain list in the
 * other. UndoExecutorRegistry maps edit classes to executors, and canHandleDerivedEditClass
 * decides whether an executor also takes subclasses.
 */
package com.pspdfkit.internal.undo

import com.pspdfkit.undo.OnUndoHistoryChangeListener
import com.pspdfkit.undo.UndoManager
import com.pspdfkit.undo.edit.CompoundEdit
import com.pspdfkit.undo.edit.Edit
import com.pspdfkit.undo.exceptions.UndoEditFailedException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UndoHistoryTest {

    /** A text held by the test, changed by its edits. */
    private val text = StringBuilder()

    private open class Append(val value: String) : Edit()

    /**
     * A subclass of Append, so lookup by exact class and lookup by derived class can be told
     * apart.
     */
    private class AppendTwice(value: String) : Append(value)

    /**
     * Declared inner so that undo and redo change the test's text; derived decides whether the
     * executor takes subclasses such as AppendTwice.
     */
    private inner class AppendExecutor(private val derived: Boolean = false) : BaseUndoExecutor<Append>(Append::class.java) {
        // Undo is allowed only while the text still ends with the edit's value. After "q" and then
        // "r", "qr" does not end with "q".
        override fun canUndo(edit: Append) = text.endsWith(edit.value)
        override fun canRedo(edit: Append) = true
        override suspend fun performUndo(edit: Append) {
            // Removes as many characters from the end as the value has.
            text.setLength(text.length - edit.value.length)
        }
        override suspend fun performRedo(edit: Append) {
            text.append(edit.value)
        }
        override fun <S : Append> canHandleDerivedEditClass(editClass: Class<S>) = derived
    }

    private fun append(recorder: EditRecorder<Edit>, value: String) {
        // The change is applied before it is recorded, so the value is at the end of the text when
        // undo is checked.
        text.append(value)
        recorder.addEditToCurrentRecordingSession(Append(value))
    }

    @Test
    fun editsRecordedInOneSessionAreUndoneAndRedoneAsOne() {
        val registry = UndoExecutorRegistry().apply { putExecutor(AppendExecutor()) }
        val undoManager = UndoManagerImpl(registry)
        val changes = mutableListOf<Boolean>()
        undoManager.addOnUndoHistoryChangeListener(
            object : OnUndoHistoryChangeListener {
                override fun onUndoHistoryChanged(undoManager: UndoManager) {
                    // Records canUndo at each history change notification.
                    changes.add(undoManager.canUndo())
                }
            },
        )
        val recorder = EditRecorder<Edit>(undoManager)
        // One session with one edit, then one session with two edits: the history holds two undo
        // entries.
        recorder.record { append(recorder, "a") }
        recorder.record {
            append(recorder, "b")
            append(recorder, "c")
        }
        assertEquals("abc", text.toString())

        // A single undo removes "bc", the whole second session.
        undoManager.undo()
        assertEquals("a", text.toString())
        assertTrue(undoManager.canRedo())
        undoManager.undo()
        assertEquals("", text.toString())
        assertFalse(undoManager.canUndo())
        undoManager.redo()
        undoManager.redo()
        assertEquals("abc", text.toString())
        // There is one notification per session and per undo or redo: true twice after recording,
        // true after the first undo, false after the second, then true for each redo.
        assertEquals(listOf(true, true, true, false, true, true), changes)

        // A new edit after an undo drops what could have been redone.
        undoManager.undo()
        // Recording "d" after undoing "bc" drops the redo entry.
        recorder.record { append(recorder, "d") }
        assertEquals("ad", text.toString())
        assertFalse(undoManager.canRedo())
    }

    @Test
    fun failedOrCancelledSessionsRecordNothing() {
        val recorded = mutableListOf<Edit>()
        // A recorder whose sink simply collects the entries it is handed.
        val recorder = EditRecorder<Edit> { recorded.add(it) }
        try {
            // The exception leaves record, and the session's edit is discarded.
            recorder.record<Unit> {
                append(recorder, "x")
                throw IllegalStateException("editing failed")
            }
            fail()
        } catch (expected: IllegalStateException) {
        }
        recorder.record {
            append(recorder, "y")
            // Cancelling inside the block discards the edits of the session.
            recorder.cancelRecording()
        }
        // Outside a session, edits are dropped.
        recorder.addEditToCurrentRecordingSession(Append("z"))
        assertTrue(recorded.isEmpty())

        recorder.record {
            append(recorder, "1")
            append(recorder, "2")
        }
        // Two edits in one session reach the sink as one CompoundEdit that holds them in order.
        assertEquals(1, recorded.size)
        assertEquals(listOf("1", "2"), (recorded[0] as CompoundEdit).edits.map { (it as Append).value })
    }

    @Test
    fun editsWithoutAnExecutorOrStaleStateCannotBeUndone() {
        val registry = UndoExecutorRegistry().apply { putExecutor(AppendExecutor(derived = false)) }
        val undoManager = UndoManagerImpl(registry)
        // A derived edit class is taken only by an executor that accepts derived classes.
        undoManager.onEditRecorded(AppendTwice("q"))
        text.append("q")
        assertFalse(undoManager.canUndo())
        try {
            // With no executor able to take the edit, undo throws UndoEditFailedException.
            undoManager.undo()
            fail()
        } catch (expected: UndoEditFailedException) {
        }
        // Once an executor that accepts derived classes is registered, the same edit can be
        // undone, because "q" ends the text.
        registry.putExecutor(AppendExecutor(derived = true))
        assertTrue(undoManager.canUndo())

        // The executor refuses once the document no longer holds the edit's result.
        text.append("r")
        // After "r" the text ends with "qr", so the executor refuses to undo the "q" edit.
        assertFalse(undoManager.canUndo())
    }
}
