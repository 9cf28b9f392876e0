package com.animoto.android.views;

/**
 * Stand-in for an outside draggable grid view library that is not served here. FragmentD only
 * declares a field of this type and never creates or calls it, so the class is empty.
 */
public class DraggableGridView {
}
