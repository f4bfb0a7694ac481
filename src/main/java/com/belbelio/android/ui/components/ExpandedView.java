/*
 * A collapsible section. Clicking a title TextView animates a content view's height between zero
 * and its wrapped size, and a collapse ends by hiding the content with GONE. The title has three
 * possible sources: it is built from XML attributes in the constructor, taken from a child in
 * onFinishInflate, or handed over by setToggle. The content view comes from the toogleView id or
 * from setToggle. expand and collapse both read mViewContent, so it must be set before toggle
 * runs, either directly or by the lazy lookup in onClick.
 */
package com.belbelio.android.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandedView extends LinearLayout implements View.OnClickListener {
	/**
	 * Resource id of the content view, or 0 when built in code, where setToggle supplies the view
	 * instead.
	 */
	private final int mToggleViewId;
	private int mTitleTextViewId;
	private boolean mExpansible;
	private TextView mTitleView;
	private View mViewContent;

	public ExpandedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandedView);
		buildTitle(attributes);
		
		mToggleViewId = attributes.getResourceId(R.styleable.ExpandedView_toogleView, 0);
		mViewContent = findViewById(mToggleViewId);
	}

	public ExpandedView(Context context) {
		super(context);
		// Without attributes no title or content exists, so setToggle has to run before
		// setExpansible, toggle or the title-text accessors.
		mToggleViewId = 0;
	}
	
	public void setToggle(View view, TextView textView) {
		buildTitle(textView, true);
		mViewContent = view;
	}

	private void buildTitle(TypedArray attributes) {
		String textTitle = attributes.getString(R.styleable.ExpandedView_textTitle);
		int titleTemplate = attributes.getResourceId(R.styleable.ExpandedView_titleTemplate, 0);
		int titleTextView = attributes.getResourceId(R.styleable.ExpandedView_titleTextView, 0);
		boolean expansible = attributes.getBoolean(R.styleable.ExpandedView_expansible, true);
		
		// A titleTextView id wins over titleTemplate. That view is one of this layout's children,
		// which are attached only after the constructor, so onFinishInflate looks it up and wires
		// it. Only a title created here gets textTitle and is added to this layout.
		if (titleTextView != 0) {
			mTitleTextViewId = titleTextView;
			mExpansible = expansible;
			return;
		} else {
			if (titleTemplate != 0) {
				mTitleView = (TextView) LayoutInflater.from(getContext()).inflate(titleTemplate, null, false);
			} else {
				mTitleView = new TextView(getContext());
			}
		}

		mTitleView.setOnClickListener(this);
		// setOnClickListener marks the view clickable, so clickability is set after it; a
		// non-expansible title then ignores taps.
		mTitleView.setClickable(expansible);
		
		mTitleView.setText(textTitle);
		LayoutParams lp = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Index 0 puts the created title ahead of every child declared in XML.
		addView(mTitleView, 0, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mTitleTextViewId != 0) buildTitle((TextView) findViewById(mTitleTextViewId), mExpansible);
	}

	private void buildTitle(TextView textView, boolean expansible) {
		mTitleView = textView;
		mTitleView.setOnClickListener(this);
		// Same ordering as above: the listener first, then the caller's clickability.
		mTitleView.setClickable(expansible);
	}

	public void setExpansible(boolean expansible) {
		mTitleView.setClickable(expansible);
	}

	@Override
	public void onClick(View view) {
		// The constructor's lookup ran before children were attached, so the first click resolves
		// the content view.
		if (mViewContent==null) mViewContent = findViewById(mToggleViewId);

		toggle();
	}

	public void collapse() {
		final View v = mViewContent;
		// The start height is the last measured size, so the view must already have been laid out.
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {

				// The final frame hides the view rather than leaving it at height 0; its layout
				// height keeps the last computed value until expand resets it.
				if (1 == interpolatedTime) {
					v.setVisibility(View.GONE);
				} else {
					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
					// The height shrinks linearly; for example, 200 px at time 0.25 gives 200 - 50
					// = 150.
					layoutParams.height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// The duration is the height in dp divided by 3 and truncated; for example, 300 px at
		// density 2.0 is 150 dp, giving 50 ms.
		int durationMillis = (int) (initialHeight / v.getContext()
				.getResources().getDisplayMetrics().density) / 3;

		anim.setDuration(durationMillis);

		v.startAnimation(anim);
	}

	public void expand() {

		final View v = mViewContent;
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int targetHeight = v.getMeasuredHeight();

		// Height 1 before VISIBLE keeps the view from flashing at full size before the first
		// frame.
		v.getLayoutParams().height = 1;
		v.setVisibility(View.VISIBLE);

		Animation anim = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// The last frame restores WRAP_CONTENT so later content changes resize the view;
				// earlier frames grow linearly, for example target 120 at time 0.5 gives 60.
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		int durationMillis = (int) (targetHeight / v.getContext().getResources()
				.getDisplayMetrics().density) / 3;

		anim.setDuration(durationMillis);

		v.startAnimation(anim);
	}

	public void toggle() {
		// Any state other than VISIBLE, so GONE or INVISIBLE, counts as collapsed and expands.
		if (mViewContent.getVisibility() == View.VISIBLE) {
			collapse();
		} else {
			expand();
		}
	}

	public String getTitleText() {
		return mTitleView.getText().toString();
	}

	public void setTitleText(String title) {
		mTitleView.setText(title);
	}
}
