/*
 * Keeps a stack of view controllers and shows only the top one's view inside the dialog's root
 * layout, swapping views with horizontal slide animations. openAnotherView pushes a controller and
 * replaces the displayed view, while finish and onBackPressed pop the top controller and re-attach
 * the one beneath it. Each push or pop picks its animation pair into mFinalEnterAnimation and
 * mFinalExitAnimation just before the swap. A pair given through setAnimation overrides the
 * default slides for exactly one transition. setDxDialog must be called before any swap, since
 * every swap goes through mRootLayout.
 */
package org.cocos2dx.javascript.libs.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.LinkedList;

public class ViewManager {

    /**
     * Length of each built-in slide in milliseconds.
     */
    private final int ANIMATION_DURATION = 100;
    private DxDialog mDxDialog;
    private RelativeLayout mRootLayout;
    /**
     * Default slides: opening moves views right-to-left, finishing moves them left-to-right.
     */
    private TranslateAnimation mOpenEnterAnimation;
    private TranslateAnimation mOpenExitAnimation;
    private TranslateAnimation mFinishEnterAnimation;
    private TranslateAnimation mFinishExitAnimation;

    /**
     * One-shot custom pair from setAnimation, held until the next open or finish uses it.
     */
    private Animation mEnterAnimation;
    private Animation mExitAnimation;
    /**
     * Pair actually applied by the current transition; a null entry means that side is not
     * animated.
     */
    private Animation mFinalEnterAnimation;
    private Animation mFinalExitAnimation;

    /**
     * True while a custom pair is pending; cleared by the next transition that consumes it.
     */
    private boolean hasSetAnimation = false;

    /**
     * Back-stack of controllers; the last element is the one on screen.
     */
    private LinkedList<ViewController> mViewControllerList = new LinkedList<ViewController>();

    public ViewManager() {
        initAnimation();
    }

    public Animation getOpenEnterAnimation() {
        return mOpenEnterAnimation;
    }

    /**
     * The root layout is cached here and used by every later attach and remove.
     */
    public void setDxDialog(DxDialog dxDialog) {
        this.mDxDialog = dxDialog;
        mRootLayout = dxDialog.getRootLayout();
    }

    private void initAnimation() {
        // Offsets are in multiples of the view's own width: 1.0 to 0.0 means the incoming view
        // starts one full width to the right and slides into place.
        mOpenEnterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The outgoing view slides from its place to one width off the left edge.
        mOpenExitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // On finish the revealed view comes back in from the left (-1.0 to 0.0).
        mFinishEnterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The finished view leaves to the right (0.0 to 1.0), mirroring the open slides.
        mFinishExitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        mOpenEnterAnimation.setDuration(ANIMATION_DURATION);
        mOpenExitAnimation.setDuration(ANIMATION_DURATION);
        mFinishEnterAnimation.setDuration(ANIMATION_DURATION);
        mFinishExitAnimation.setDuration(ANIMATION_DURATION);

        mOpenEnterAnimation.setInterpolator(new LinearInterpolator());
        mOpenExitAnimation.setInterpolator(new LinearInterpolator());
        mFinishEnterAnimation.setInterpolator(new LinearInterpolator());
        mFinishExitAnimation.setInterpolator(new LinearInterpolator());
    }

    public int getStackCount() {
        return mViewControllerList.size();
    }

    public void addLast(ViewController newFrame) {
        mViewControllerList.addLast(newFrame);
    }

    /**
     * Returns null rather than throwing when the stack is empty.
     */
    public ViewController getLastViewFrame() {
        if (mViewControllerList.size() > 0) {
            return mViewControllerList.getLast();
        } else {
            return null;
        }
    }

    public ViewController getViewAt(int index) {
        return mViewControllerList.get(index);
    }

    /**
     * Returns the controller now on top, or null when nothing remained underneath or the frame
     * could not be closed. The finish animation is chosen first, so a pending custom pair is used
     * up even when no view is closed.
     */
    public ViewController finish(ViewController frame) {
        setFinishAnimation();
        // 只有当前视图是栈顶且正显示在mRootLayout第0个child时才关闭
        if (frame == mViewControllerList.getLast()) {
            // Only closes when the frame's view is the first child of the root layout, i.e. the
            // view currently shown.
            if (frame.getView() == mRootLayout.getChildAt(0)) {
                if (mViewControllerList.size() == 1) {
                    removeCurrent(frame);
                    return null;
                } else if (mViewControllerList.size() > 1) {
                    removeCurrent(frame);
                    ViewController viewController = mViewControllerList.getLast();
                    attachCurrent(viewController);
                    return viewController;
                }
            }
        }
        return null;
    }

    /**
     * Picks the custom pair if one is pending, otherwise the default finish slides.
     */
    private void setFinishAnimation() {
        if (hasSetAnimation) {
            hasSetAnimation = false;
            setCustumAnimation();
        } else {
            mFinalEnterAnimation = mFinishEnterAnimation;
            mFinalExitAnimation = mFinishExitAnimation;
        }
    }

    private void setOpenAnimation() {
        if (hasSetAnimation) {
            hasSetAnimation = false;
            setCustumAnimation();
        } else {
            mFinalEnterAnimation = mOpenEnterAnimation;
            mFinalExitAnimation = mOpenExitAnimation;
        }
    }

    /**
     * Clearing the pending fields makes the custom pair apply to one transition only.
     */
    private void setCustumAnimation() {
        mFinalEnterAnimation = mEnterAnimation;
        mFinalExitAnimation = mExitAnimation;

        mEnterAnimation = null;
        mExitAnimation = null;
    }

    /**
     * Either argument may be null to skip that side's animation on the next transition.
     */
    public void setAnimation(Animation enter, Animation exit) {
        hasSetAnimation = true;
        mEnterAnimation = enter;
        mExitAnimation = exit;
    }


    /**
     * The enter animation is started before the view is added so it plays as the view appears.
     */
    private void attachCurrent(ViewController frame) {
        frame.beforeAttach();
        if (mFinalEnterAnimation != null) {
            frame.getView().startAnimation(mFinalEnterAnimation);
        }
        mRootLayout.addView(frame.getView());
        frame.afterAttach();
    }

    /**
     * Pops the stack's last element, so frame must be the top controller.
     */
    private void removeCurrent(ViewController frame) {
        mViewControllerList.removeLast();
        frame.beforeRemove();
        if (mFinalExitAnimation != null) {
            frame.getView().startAnimation(mFinalExitAnimation);
        }
        mRootLayout.removeView(frame.getView());
        frame.afterRemove();
    }


    public void openAnotherView(ViewController needToOpen) {
        setOpenAnimation();

        // The previous top is read before the push so its hooks can run on the view being
        // replaced.
        ViewController fromViewController = mViewControllerList.getLast();
        mViewControllerList.addLast(needToOpen);

        // remove from holden
        final View fromView = mRootLayout.getChildAt(0);//获得上一个视图

        if (fromViewController != null) {
            fromViewController.beforeRemove();
        }

        if (mFinalExitAnimation != null) {
            fromView.startAnimation(mFinalExitAnimation);
        }
        // The old view leaves the layout before the new one is added, so the layout holds one view
        // at a time.
        mRootLayout.removeView(fromView);//移出容器

        if (fromViewController != null) {
            fromViewController.afterRemove();
        }
        // add to holden
        needToOpen.beforeAttach();
        if (mFinalEnterAnimation != null) {
            needToOpen.getView().startAnimation(mFinalEnterAnimation);
        }
        mRootLayout.addView(needToOpen.getView());

        needToOpen.afterAttach();
    }

    /**
     * Returns true when the back press was handled: either the top controller consumed it, or
     * closing it revealed another view.
     */
    public boolean onBackPressed() {
        if (mViewControllerList.size() == 0) {
            return false;
        } else {
            ViewController lastFrame = mViewControllerList.getLast();
            // 卸载流程

            if (lastFrame.onBackPressed()) {
                // 拦截back按钮事件
                return true;
            } else {
                // Closing the only remaining view returns null here, so the press is reported as
                // unhandled and the caller can react.
                return finish(lastFrame) != null;
            }
        }
    }
}
