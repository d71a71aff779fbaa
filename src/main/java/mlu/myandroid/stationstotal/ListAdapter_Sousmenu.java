/*
 * Shows a list of strings, one per row, in the layout passed to the constructor. Each string is
 * written into that layout's R.id.element text view.
 */
package mlu.myandroid.stationstotal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ListAdapter_Sousmenu extends ArrayAdapter<String> {
	
	private int iResourceId;
	private Context mContext;
	
    public ListAdapter_Sousmenu(Context ctx, int resourceId, List<String> objects) {
    	
        super(ctx, resourceId, objects);
        mContext = ctx;
        iResourceId = resourceId;
    } 
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		View listetView = convertView;
		
		// A new row is inflated only when no recycled view is given, so the layout must contain
		// R.id.element.
		if(null == listetView){
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listetView = inflater.inflate(iResourceId, parent, false);
		}
	
		String sElement = getItem(position); // on récupère l'item à la position courante

		TextView LV_Element = (TextView) listetView.findViewById(R.id.element);
		LV_Element.setText(sElement);
		
		return listetView;
	}
}
