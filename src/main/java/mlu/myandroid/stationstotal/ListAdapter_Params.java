/*
 * Renders a settings list where each Element_Params is either a section header (mode "Titre") or
 * an item row with text, a description and an optional checkbox. Both kinds use one layout and
 * switch their views' visibility. A separator under an item appears only when the next element has
 * the same mode. The checkbox reflects the element's notification string.
 */
package mlu.myandroid.stationstotal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import classes.Element_Params;

import java.util.List;

public class ListAdapter_Params extends ArrayAdapter<Element_Params> {
	
	private Context context;
	private int iCount;
	
    public ListAdapter_Params(Context ctx, int resourceId, List<Element_Params> objects) {
    	
        super(ctx, resourceId, objects);
        context = ctx;
        // The count is fixed at construction and is used only to recognise the last row.
        iCount = objects.size();
    } 
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		View listetView = convertView;
		
		if(null == listetView){
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listetView = inflater.inflate(R.layout.listeview_params, parent,false);
		}
	
		Element_Params Params = getItem(position);
		final String sMode = Params.getMode();
		final String sNotification = Params.getNotification();
		
		TextView LV_Titre = (TextView) listetView.findViewById(R.id.titre);
		FrameLayout LV_Inter01 = (FrameLayout) listetView.findViewById(R.id.inter01);
		FrameLayout LV_Inter02 = (FrameLayout) listetView.findViewById(R.id.inter02);
		TextView LV_Text = (TextView) listetView.findViewById(R.id.text);
		TextView LV_Description = (TextView) listetView.findViewById(R.id.description);
		CheckBox LV_CheckBox = (CheckBox) listetView.findViewById(R.id.CheckBox);
		
		// Every view gets an explicit visibility in both branches, because a recycled row may have
		// been the other kind.
		if(sMode.equals("Titre")) {
			LV_Titre.setVisibility(View.VISIBLE);
			LV_Inter01.setVisibility(View.VISIBLE);
			LV_Text.setVisibility(View.GONE);
			LV_Description.setVisibility(View.GONE);
			LV_Inter02.setVisibility(View.GONE);
			LV_CheckBox.setVisibility(View.GONE);
			
			LV_Titre.setText(Params.getName());
		} else {
			LV_Titre.setVisibility(View.GONE);
			LV_Inter01.setVisibility(View.GONE);
			LV_Text.setVisibility(View.VISIBLE);
			LV_Description.setVisibility(View.VISIBLE);
			
			// With modes [Titre, A, A, Titre, A], row 1 shows the separator because its next row
			// is A. Row 2 hides it because its next row is Titre, and row 4 hides it because it is
			// the last row.
			if(position == iCount - 1) {
				LV_Inter02.setVisibility(View.GONE);
			} else {
				Element_Params nextParam = getItem(position + 1);
				String nextTypologie = nextParam.getMode();
				if(nextTypologie.equals(sMode)) {
					LV_Inter02.setVisibility(View.VISIBLE);
				} else {
					LV_Inter02.setVisibility(View.GONE);
				}
			}
			
			// "GONE" hides the checkbox, "ON" checks it, and any other value leaves it unchecked.
			// This adapter sets no listener on the checkbox.
			if(sNotification.equals("GONE")) {
				LV_CheckBox.setVisibility(View.GONE);
			} else {
				LV_CheckBox.setVisibility(View.VISIBLE);
				if(sNotification.equals("ON")) {
					LV_CheckBox.setChecked(true);
				} else {
					LV_CheckBox.setChecked(false);
				}
			}
			
			LV_Text.setText(Params.getName());
			LV_Description.setText(Params.getDescription());
		}
	
		return listetView;
	}
}
