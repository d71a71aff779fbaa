/*
 * Binds each Element_Conseils to a row inflated from listeview_conseil, setting its title and
 * description text. The top separator and top padding appear only on row 0.
 */
package mlu.myandroid.stationstotal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import classes.Element_Conseils;

import java.util.List;

public class ListAdapter_Conseils extends ArrayAdapter<Element_Conseils> {
	
	private Context context;
	public int iNbrConseils;
	public String sTitre ;
	public String sDescription;
	public boolean bFull;
	
    public ListAdapter_Conseils(Context ctx, int resourceId, List<Element_Conseils> objects) {
    	
        super(ctx, resourceId, objects);
        // The size is taken once at construction; later changes to the list do not update it.
        iNbrConseils = objects.size();
        context = ctx;
     } 
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		View listetView = convertView;
		
		// A recycled row is reused as it is; a new row is inflated only when there is none.
		if(null == listetView){
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listetView = inflater.inflate(R.layout.listeview_conseil, parent,false);
		}
	
		Element_Conseils Conseils = getItem(position); // on récupère l'item à la position courante
		
		// Et on fait quelque chose avec
		sTitre = Conseils.getTitre();
		sDescription = Conseils.getDescription();
		bFull = Conseils.getFull();
		
		TextView LV_Titre = (TextView) listetView.findViewById(R.id.LV_Titre);
		LV_Titre.setText(sTitre);
		
		TextView LV_Description = (TextView) listetView.findViewById(R.id.LV_Description);
		LV_Description.setText(sDescription);
		
		View LV_Interligne_Top = listetView.findViewById(R.id.Interligne_Top);
		// Both branches are needed because a recycled view may have been row 0 and still show the
		// separator.
		if(position == 0) {
			LV_Interligne_Top.setVisibility(View.VISIBLE);
		} else {
			LV_Interligne_Top.setVisibility(View.GONE);
		}
		
		View LV_Padding_Top = listetView.findViewById(R.id.Padding_Top);
		if(position == 0) {
			LV_Padding_Top.setVisibility(View.VISIBLE);
		} else {
			LV_Padding_Top.setVisibility(View.GONE);
		}
		
		return listetView;
	}
}
