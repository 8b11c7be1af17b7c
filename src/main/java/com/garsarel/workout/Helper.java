/*
 * Gives an image button or a plain button a state-dependent background built from two drawable
 * resources: one image while pressed or focused and another otherwise. Each method returns the
 * same button it was given, so callers can reassign it in one line.
 */
package com.garsarel.workout;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.ImageButton;

public class Helper {
	
	public static ImageButton setImageButtonProperty(ImageButton img_btn, Resources res, int img_normal, int img_click) 
	{
        // A StateListDrawable uses the first state that matches, so pressed and focused are added
        // before enabled, and a disabled, unfocused button matches none of them.
        StateListDrawable states1 = new StateListDrawable(); 
        states1.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(img_click));
        states1.addState(new int[]{android.R.attr.state_focused}, res.getDrawable(img_click));
        states1.addState(new int[]{android.R.attr.state_enabled}, res.getDrawable(img_normal));
        img_btn.setBackgroundDrawable(states1);
        return img_btn;
        
    }
	
	public static Button setButtonProperty(Button btn, Resources res, int img_normal, int img_click) 
	{
        StateListDrawable states1 = new StateListDrawable(); 
        states1.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(img_click));
        states1.addState(new int[]{android.R.attr.state_focused}, res.getDrawable(img_click));
        states1.addState(new int[]{android.R.attr.state_enabled}, res.getDrawable(img_normal));
        btn.setBackgroundDrawable(states1);
        return btn;
        
    }

}
