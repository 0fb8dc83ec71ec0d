/*
 * Applies one of five updates to a shared ViewModelState, picked by kind. The argument serves as
 * layout coordinates, a new text value, a selection event or a visibility flag.
 */
package unnamed;

public final class ViewModelDispatcher implements UnaryFunction {
    public final byte kind;
    public final ViewModelState viewModel;

    public ViewModelDispatcher(ViewModelState viewModelState, byte kind) {
        this.kind = kind;
        this.viewModel = viewModelState;
    }

    @Override
    public final Object invoke(Object obj) {
        byte kind = this.kind;
        VoidResult unit = VoidResult.INSTANCE;
        ViewModelState viewModelState = this.viewModel;
        switch (kind) {
            case 0:
                LayoutCoordinatesScope layoutCoordinatesScope = (LayoutCoordinatesScope) obj;
                TimeRangeEncoder timeRangeEncoder = viewModelState.timeRangeEncoder();
                // Without a time range encoder, the coordinates are dropped.
                if (timeRangeEncoder != null) {
                    timeRangeEncoder.endMsField = layoutCoordinatesScope;
                }
                return unit;
            case 1:
                MutableCell isPrimary = viewModelState.isPrimary;
                TextInputValue textInputValue = (TextInputValue) obj;
                String text = textInputValue.text.text;
                AnnotatedText annotatedText = viewModelState.currentText;
                // Only a real text change resets dragging and clears the primary flag, or the
                // secondary flag if primary was already false.
                if (!Equality.areEqual(text, annotatedText != null ? annotatedText.text : null)) {
                    viewModelState.dragState.setValue(DragState.None);
                    if ((Boolean) isPrimary.getValue()) {
                        isPrimary.setValue(Boolean.FALSE);
                    } else {
                        viewModelState.isSecondary.setValue(Boolean.FALSE);
                    }
                }
                // The range reset, the onTextChanged callback and the recompose block run on every
                // call, whether or not the text changed; the block is skipped when null.
                long range = TimeConstants.DEFAULT;
                viewModelState.setFrom(range);
                viewModelState.setTo(range);
                viewModelState.onTextChanged.invoke(textInputValue);
                UpdateScope updateScope = viewModelState.recomposeScope;
                ScopeCallback block = updateScope.block;
                if (block != null) {
                    block.invoke(updateScope, null);
                }
                return unit;
            case 2:
                // Kinds 2 and 3 make the same select call; kind 2 discards its result and returns
                // unit, while kind 3 returns it.
                viewModelState.selectionController.select(((SelectionEvent) obj).value);
                return unit;
            case 3:
                return viewModelState.selectionController.select(((SelectionEvent) obj).value);
            default:
                // Any other kind treats arg as a Boolean and stores it as the visibility.
                Boolean visible = (Boolean) obj;
                viewModelState.visibility.setValue(visible);
                return unit;
        }
    }
}
