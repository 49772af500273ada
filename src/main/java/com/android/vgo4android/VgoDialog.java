/*
 * Extends Dialog with a builder. The setters only record a title, icon, content view, extra bottom
 * view and settings for up to two buttons. vgoShow applies them to the vgo_dlg_frame layout and
 * shows the dialog. Views exist only after vgoShow, so findViewById and the loader setters find
 * nothing before it. canShut gates dismiss and cancel, so callers can keep the dialog open while
 * work runs.
 */
package com.android.vgo4android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class VgoDialog extends Dialog {

    private Dialog dlg = null;
    
    /**
     * Set as the whole dialog content by vgoShow; the id fields below refer to views inside it.
     */
    private int layout_frame = R.layout.vgo_dlg_frame;
    /**
     * Stays -1, meaning no button bar, unless vgoShow finds at least one button listener.
     */
    private int layout_bottom = -1;
    
    private int id_title_icon = R.id.ivTitleIcon;
    private int id_title_text = R.id.tvTitle;
    private int id_content_container = R.id.dlg_content_container;
    private int id_bottom_container = R.id.dlg_bottom_container;
    private int id_bottom_line = R.id.llbottomLine; 
    /**
     * Sentinel for an unset resource; a field still holding -1 leaves the layout's own text,
     * background or icon.
     */
    public  static final int default_res = -1;
    private int res_id_title_icon = default_res;
    /**
     * A null or empty title keeps whatever text the frame layout shows.
     */
    private String str_title_text = "";
    private int res_id_btn_commit_text = default_res;
    private int res_id_btn_positive_text = default_res;
    private int res_id_btn_negative_text = default_res;
    private int res_id_btn_positive_bg = default_res;
    private int res_id_btn_negative_bg = default_res;
    /**
     * Applied to the divider line above the buttons when vgoShow runs.
     */
    private int bottom_line_visible = View.VISIBLE; 
    
    private View contentView = null;
    private View vgoBottomView = null;
   
    
    /**
     * Filled by vgoShow from the positive listener or, failing that, the negative one, for the
     * single-button bar.
     */
    private View.OnClickListener on_clk_commit = null;
    private View.OnClickListener on_clk_positive = null;
    private View.OnClickListener on_clk_negative = null;
    private DialogInterface.OnCancelListener on_cancel = null;
    
    /**
     * While false, cancel and dismiss do nothing, and that includes the cancel that the back key
     * triggers.
     */
    private boolean canShut = true;
    
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Set by vgoShow to 2 when both listeners are set, 1 when one is set, and left at 0 when none
     * is.
     */
    private int bottom_btn_count = 0;
    /**
     * Uses the vgo_dialog style; the second constructor takes any style.
     */
    public VgoDialog(Context context) {
        super(context, R.style.vgo_dialog);    
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public VgoDialog(Context context, int style) {
        super(context, style);    
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setCanShut(boolean canShut) {
        this.canShut = canShut;
    }
    
    public VgoDialog setVgoTitle(int res_title) {
        str_title_text = mContext.getString(res_title);
        return this;
    }
    
    public VgoDialog setVgoTitle(String sTitle) {
        str_title_text = sTitle;
        return this;
    }
    
    public VgoDialog setVgoTitleIcon(int res_icon) {
        res_id_title_icon = res_icon;        
        return this;
    }
    
	public VgoDialog setBottomDividerLineVisibility(int visible) {
        bottom_line_visible = visible;
        return this;
    }
    
    /**
     * Inflated at once with no parent; vgoShow later adds it to the content row.
     */
    public VgoDialog setVgoContentView(int res_view) {
        contentView = mInflater.inflate(res_view, null);
        return this;
    }
    
    public VgoDialog setVgoContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public VgoDialog setVgoBottomView(int res_view) {
        vgoBottomView = mInflater.inflate(res_view, null);
        return this;
    }
    
    public VgoDialog setVgoBottomView(View bottomView) {
        vgoBottomView = bottomView;
        return this;
    }
    
    public View getVgoContentView() {
        return contentView;
    }

    public View getBottomView() {
        return vgoBottomView;
    }
    
    /**
     * A res_text or res_bg of -1 keeps the button's text or background from the layout.
     */
    public VgoDialog setVgoPositiveButton(View.OnClickListener l, int res_text,int res_bg) {
        on_clk_positive = l;
        res_id_btn_positive_text = res_text;
        res_id_btn_positive_bg = res_bg;
        return this;
    }
    public VgoDialog setVgoNegativeButton(View.OnClickListener l, int res_text,int res_bg) {
        on_clk_negative = l;
        res_id_btn_negative_text = res_text;
        res_id_btn_negative_bg = res_bg;
        return this;
    }
    
    public VgoDialog setVgoOnCancelListener(DialogInterface.OnCancelListener l){
    	on_cancel = l;
    	return this;
    }
    
    /**
     * Looks for bar_loader in the shown layout; before vgoShow, or without such a view, nothing
     * changes.
     */
    public VgoDialog setVgoDialogLoaderVisibility(int visible) {
    	 View vLoader = this.findViewById(R.id.bar_loader);
         if(vLoader!=null)
             vLoader.setVisibility(visible);
    	return this;
    }
    
    public VgoDialog setVgoDialogLoaderText(String text) {
    	 TextView tv = (TextView) findViewById(R.id.tvProgressTips);
    	 if(tv!=null && text!=null)
    	   tv.setText(text);
    	return this;
    }
    
    /**
     * A resId of -1 counts as no text and leaves the tips view unchanged.
     */
    public VgoDialog setVgoDialogLoaderText(int resId) {
   	 TextView tv = (TextView) findViewById(R.id.tvProgressTips);
   	 if(tv!=null && default_res!=resId)
   	   tv.setText(resId);
   	return this;
   }
    
    public VgoDialog vgoShow() {	    
        // Each call sets the frame anew, so the recorded settings are applied to fresh views.
        setContentView(layout_frame);
        this.findViewById(id_bottom_line).setVisibility(bottom_line_visible);
        
        if(res_id_title_icon!=default_res) {
            View vIcon = this.findViewById(id_title_icon);
            vIcon.setBackgroundResource(res_id_title_icon);            
        }
        
        if(str_title_text!=null&&!"".equals(str_title_text)) {
            TextView tv =  (TextView) this.findViewById(id_title_text);
            tv.setText(str_title_text);
        }
        
        if(contentView!=null) {
            TableRow tb = (TableRow) this.findViewById(id_content_container);
            tb.addView(contentView);           
        }
        
        // The extra bottom view is added before the button bar, so it sits ahead of the buttons in
        // the same container.
        if(vgoBottomView!=null){
        	LinearLayout llBottomView =(LinearLayout)this.findViewById(id_bottom_container);
        	llBottomView.addView(vgoBottomView);
        }
        
        //处理窗口里的按钮并选择相应的按钮布局
        if(on_clk_positive!=null||on_clk_negative!=null){
        	 // Example: a positive listener alone picks dlg_single_btn_bottom with count 1. With
        	 // neither listener, layout_bottom keeps its value and no bar is added.
        	 if(on_clk_positive!=null&&on_clk_negative!=null){
        		 bottom_btn_count=2;
        		 layout_bottom = R.layout.dlg_2_btn_bottom;
        	 }else{
        		 bottom_btn_count=1;
        		 layout_bottom = R.layout.dlg_single_btn_bottom;
        	 }
        }
        
        if(default_res!=layout_bottom){
	        LinearLayout llBottomContainer =(LinearLayout)this.findViewById(R.id.dlg_bottom_container);
	        View bottomView=mInflater.inflate(layout_bottom, null);            
	        llBottomContainer.addView(bottomView);
	        
	        // In the single-button layout, btnCommit takes the positive listener, text and
	        // background when given, otherwise the negative ones.
	        if(bottom_btn_count<2){
	        	Button btnCommit = (Button) bottomView.findViewById(R.id.btnCommit);
	        	int res_id_btn_commit_bg = default_res;
	        	if(on_clk_positive!=null){
	        		on_clk_commit=on_clk_positive;
	        		res_id_btn_commit_text=res_id_btn_positive_text;
	        		res_id_btn_commit_bg=res_id_btn_positive_bg;
	        	}else if(on_clk_negative!=null){
	        		on_clk_commit=on_clk_negative;
	        		res_id_btn_commit_text=res_id_btn_negative_text;
	        		res_id_btn_commit_bg=res_id_btn_negative_bg;
	        	}
	        	// The wrapper reads on_clk_commit at click time, so a null listener makes the
	        	// click do nothing.
	        	btnCommit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(on_clk_commit!=null)on_clk_commit.onClick(v);
					}
				});
	        	if(default_res!=res_id_btn_commit_text)
	        		btnCommit.setText(res_id_btn_commit_text);
	        	if(default_res!=res_id_btn_commit_bg)
	        		btnCommit.setBackgroundResource(res_id_btn_commit_bg);
	        }else if (bottom_btn_count ==2 ) {
	        	// Each button gets a click listener only when one was set, and its text or
	        	// background changes only when the resource is not -1.
	        	Button btnPositive = (Button) bottomView.findViewById(R.id.btnPositive);
	        	if(on_clk_positive!=null){
	        		btnPositive.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) { if(on_clk_positive!=null)on_clk_positive.onClick(v);}
					});
	        	}
	        	if(default_res!=res_id_btn_positive_text)
	        		btnPositive.setText(res_id_btn_positive_text);
	        	if(default_res!=res_id_btn_positive_bg)
	        		btnPositive.setBackgroundResource(res_id_btn_positive_bg);
	        	
	        	Button btnNegative = (Button) bottomView.findViewById(R.id.btnNegative);
	        	if(on_clk_negative!=null){
	        		btnNegative.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) { if(on_clk_negative!=null)on_clk_negative.onClick(v);}
				    });
	        	}
	        	
	        	if(default_res!=res_id_btn_negative_text)
	        		btnNegative.setText(res_id_btn_negative_text);
	        	if(default_res!=res_id_btn_negative_bg)
	        		btnNegative.setBackgroundResource(res_id_btn_negative_bg);
	        }
        }
        
        if(on_cancel!=null){
        	setOnCancelListener(on_cancel);
        }
        
        this.show();
        return this;
    }
    /**
     * When canShut is false the call is dropped, not deferred; the caller has to close the dialog
     * again after re-enabling it.
     */
    public void cancel(){
    	if(canShut)
    		super.cancel();
    }
    public void dismiss(){
    	if(canShut)
    		super.dismiss();
    }
}
