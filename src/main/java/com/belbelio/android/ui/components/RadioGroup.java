/*
 * A RadioGroup that tracks its checked child itself and lays out children in wrapping rows or
 * columns. The listener installed by setOnCheckedChangeListener keeps _selected on the last
 * checked RadioButton of this package and unchecks the previous one. It then forwards the event to
 * the caller's listener, if one was given. The selection getters go through getSelectedRadio,
 * which rescans the children when the cached button is no longer checked. onMeasure computes each
 * child's rectangle into viewRectMap, and onLayout only places children from that map.
 */
package com.belbelio.android.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class RadioGroup extends android.widget.RadioGroup {
	/**
	 * The last known checked RadioButton of this package's type; null until one is found checked.
	 */
	private RadioButton _selected;

	public RadioGroup(Context context) {
		super(context);
		viewRectMap = new HashMap<View, Rect>();
	}
	
	/**
	 * Child rectangles from the last measure, in this view's coordinates including padding; each
	 * wrapping pass clears and rebuilds them.
	 */
	private Map<View, Rect> viewRectMap;
	
	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewRectMap = new HashMap<View, Rect>();
	}
	
	/**
	 * Sobrescreve o OnCheckedChangeListener para poder selecionar o RadioButton corretamente
	 */
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listenerCall) {
		// A null listener still installs the tracking listener, so passing null drops only the
		// caller's callback. Until this method is called, only getSelectedRadio updates _selected.
		if (listenerCall==null) {
			super.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
					if (_selected!=null) {
						for (int i = 0; i < getChildCount(); i++) {
							View child = getChildAt(i);
							if (child instanceof RadioButton) {
								RadioButton radio = (RadioButton) child;
								
								// Only direct children are scanned. The first checked one whose id
								// differs from the cached one wins and the old one is unchecked;
								// for example, with A cached and B just checked, A is unchecked
								// and _selected becomes B.
								if ((radio.isChecked())&&((_selected.getId()!=radio.getId()))) {
									_selected.setChecked(false);
									_selected = radio;
									break;
								}
							}
						}
					} else {
						// With no cache, the first checked direct child is adopted and nothing is
						// unchecked.
						for (int i = 0; i < getChildCount(); i++) {
							View child = getChildAt(i);
							if (child instanceof RadioButton) {
								RadioButton radio = (RadioButton) child;
								
								if (radio.isChecked()) {
									_selected = radio;
									break;
								}
							}
						}
					}
				}
			});
		} else {
			super.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
					if (_selected!=null) {
						for (int i = 0; i < getChildCount(); i++) {
							View child = getChildAt(i);
							if (child instanceof RadioButton) {
								RadioButton radio = (RadioButton) child;
								
								if (radio.isChecked() && (_selected.getId()!=radio.getId())) {
									_selected.setChecked(false);
									_selected = radio;
									break;
								}
							}
						}
					} else {
						for (int i = 0; i < getChildCount(); i++) {
							View child = getChildAt(i);
							if (child instanceof RadioButton) {
								RadioButton radio = (RadioButton) child;
								
								if (radio.isChecked()) {
									_selected = radio;
									break;
								}
							}
						}
					}
					
					// The caller's listener runs after _selected is updated, so it can use the
					// getters to read the new choice.
					listenerCall.onCheckedChanged(group, checkedId);
				}
			});
		}
	}
	
	/**
	 * Returns the cached selection while it is checked; otherwise the first checked child is
	 * cached.
	 */
	private RadioButton getSelectedRadio() {
		if (_selected!=null && _selected.isChecked()) return _selected;
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton radio = (RadioButton) child;
				
				if (radio.isChecked()){
					_selected = radio;
					return _selected;
				}
			}
		}
		return null;
	}
	
	/**
	 * Retorna o valor do RadioButton selecionado
	 */
	public String getSelectedValue(){
		try {
			String retorno = null;
			// getSelectedRadio sets _selected as a side effect, and the next line relies on it.
			if (getSelectedRadio() != null)
				retorno = _selected.getValue();
			
			return retorno;
		} catch (Exception ex) {
			// Any exception while reading yields null, the same as having no selection.
			return null;
		}
	}
	
	/**
	 * Recebe o valor do radioButton que sera selecionado PS: comparacao de string
	 */
	public void setSelectedValue(String valor){
		// Every child is cast to this package's RadioButton, so the group must hold only those.
		// Each child is checked when its value equals valor and unchecked otherwise.
		for (int i = 0; i < getChildCount(); i++) {
			((RadioButton)getChildAt(i)).setChecked(valor.equals(((RadioButton)getChildAt(i)).getValue()));
	}
	}
	
	@Override
	public int getCheckedRadioButtonId() {
		// The tracked button's id wins; the base class answers only when no direct child is
		// checked.
		if(getSelectedRadio() != null){
			return _selected.getId();
		}else{
			return super.getCheckedRadioButtonId();
		}
	}
	
	/**
	 * Retorna o texto do RadioButon selecionado
	 */
	public String getSelectedText(){
		try {
			String retorno = null;
			if (getSelectedRadio()!=null)
				retorno = _selected.getText().toString();
			
			return retorno;
		} catch (Exception ex) {
			return null;
		}
	}
	
	public String getSelectedTextColor(){
		String retorno = null;
		
		RadioButton radioButton = getSelectedRadio();
		
		if (radioButton != null){
			// toHexString gives ARGB without zero padding; for example, 0xFF00FF00 gives
			// #ff00ff00, while 0 gives #0.
			retorno = "#" + Integer.toHexString(radioButton.getTextColor());
		}
		
		return retorno;
	}
	
	public Object getSelectedObject() {
		try {
			Object retorno = null;
			if(getSelectedRadio() != null){
				retorno = _selected.getObject();
			}
			
			return retorno;
		} catch (Exception ex) {
			return null;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are the defaults; the orientation decides which dimension the wrapping
		// pass replaces.
		int myWidth = MeasureSpec.getSize(widthMeasureSpec);
		int myHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		int orientation = getOrientation();
		if (orientation == HORIZONTAL) 
			myHeight = findHorizontalHeight(widthMeasureSpec, heightMeasureSpec);
		else if (orientation == VERTICAL) {
			myWidth = findVerticalWidth(widthMeasureSpec, heightMeasureSpec);
			// An unbounded height, as inside a vertical scroll, is the height of the one column.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				myHeight = getPaddingTop() + getPaddingBottom();
				// The lowest child bottom plus bottom padding; for example, children ending at 180
				// with 8 px padding give 188, and with no children the result is just the two
				// paddings.
				for (Rect rect : viewRectMap.values())
					myHeight = Math.max(myHeight, rect.bottom + getPaddingBottom());
			}
		}
		
		setMeasuredDimension(myWidth, myHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		for (int i = 0 ; i < count; i++) {
			final View child = getChildAt(i);
			// Children with no rectangle from the last measure are not positioned.
			final Rect rect = viewRectMap.get(child);
			if (rect!=null)
				child.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}
	
	/**
	 * Flows children left to right and wraps to a new row past the right padding edge. Returns the
	 * height the rows need, resolved by the height spec's mode.
	 */
	private int findHorizontalHeight(int widthMeasureSpec, int heightMeasureSpec) {
		int myHeight = MeasureSpec.getSize(heightMeasureSpec);
		int myWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		
		// Children are measured against the content width; for example, 400 px with 16 px padding
		// per side leaves 384 as the wrap edge and 368 for children.
		int parentRight = myWidth - getPaddingLeft();
		int parentBottom = myHeight - (getPaddingTop() + getPaddingBottom());

		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentRight, MeasureSpec.getMode(widthMeasureSpec));
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(parentBottom, MeasureSpec.getMode(heightMeasureSpec));
		
		int childTop = getPaddingTop();
		int childLeft = getPaddingLeft();
		int childRight = 0;
		int childBottom = 0;
		
		viewRectMap.clear();
		int rowHeight = 0;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
			// rowHeight tracks the tallest child in the current row.
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			childRight = childLeft + child.getMeasuredWidth();

			// Wrap example: with a wrap edge of 384, a child 100 wide at left 300 would end at
			// 400, so it moves to the left padding and down by rowHeight.
			if (childRight > myWidth) {
				childLeft = getPaddingLeft();
				childTop += rowHeight;
				childRight = childLeft + child.getMeasuredWidth();
				rowHeight = child.getMeasuredHeight();
			}
			childBottom = childTop + child.getMeasuredHeight();

			viewRectMap.put(child, new Rect(childLeft, childTop, childRight, childBottom));

			childLeft = childRight;
		}

		// The needed height is the last row's top plus its tallest child plus bottom padding.
		// EXACTLY keeps the spec size, while AT_MOST caps at it.
		int maxHeight = childTop + rowHeight + getPaddingBottom();
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		switch(mode) {
			case MeasureSpec.AT_MOST:
				myHeight = Math.min(maxHeight, myHeight);
				break;
			case MeasureSpec.UNSPECIFIED:
				myHeight = maxHeight;
				break;
			case MeasureSpec.EXACTLY:
				break;
		}
		return myHeight;
	}
	
	/**
	 * Vertical counterpart: children go top to bottom and wrap to a new column past the bottom
	 * padding edge; an unbounded height keeps them in one column. Returns the width the columns
	 * need.
	 */
	private int findVerticalWidth(int widthMeasureSpec, int heightMeasureSpec) {
		int myWidth = MeasureSpec.getSize(widthMeasureSpec);
		// myHeight is the bottom padding edge used to decide column wraps.
		int myHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom();

		int parentRight = myWidth - (getPaddingLeft() + getPaddingRight());
		int parentBottom = myHeight - getPaddingTop();

		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentRight, MeasureSpec.getMode(widthMeasureSpec));
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(parentBottom, MeasureSpec.getMode(heightMeasureSpec));

		int childTop = getPaddingTop();
		int childLeft = getPaddingLeft();
		int childRight = 0;
		int childBottom = 0;

		viewRectMap.clear();
		int columnWidth = 0;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
			columnWidth = Math.max(columnWidth, child.getMeasuredWidth());

			childBottom = childTop + child.getMeasuredHeight();
			// For example, with a bottom edge of 300, a child 80 tall at top 250 would end at 330,
			// so it starts a new column at the top padding, shifted right by columnWidth.
			if (childBottom > myHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				childTop = getPaddingTop();
				childLeft += columnWidth;
				childBottom = childTop + child.getMeasuredHeight();
				columnWidth = child.getMeasuredWidth();
			}
			childRight = childLeft + child.getMeasuredWidth();
			viewRectMap.put(child, new Rect(childLeft, childTop, childRight,childBottom));

			childTop = childBottom;
		}

		// The needed width is the last column's left plus its widest child plus right padding,
		// resolved by the width mode like the horizontal case.
		int maxWidth = childLeft + columnWidth + getPaddingRight();
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		switch(mode) {
			case MeasureSpec.AT_MOST:
				myWidth = Math.min(maxWidth, myWidth);
				break;
			case MeasureSpec.UNSPECIFIED:
				myWidth = maxWidth;
				break;
			case MeasureSpec.EXACTLY: 
				break;
		}
		return myWidth;
	}
}
