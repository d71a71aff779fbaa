/*
 * Binds cached Element_Talvotia items to list rows and wires each row's actions. getView fills a
 * recycled or new row from one item. A tap on the row flips that item's full flag and refreshes
 * the list, so the next getView draws the row expanded or collapsed. The share button, the watch
 * or comment button and the date text from getDate all depend on the item's type, its link and
 * that flag. The Facebook page ID is read once from myFacebook at construction.
 */
package talvotia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import loader.ImageLoader;

import mlu.myandroid.stationstotal.Activity_Video;
import mlu.myandroid.stationstotal.R;

import services.myFacebook;

/**
 * Shows each Element_Talvotia as a row that toggles between a short view and an expanded view. Video
 * items get a watch button. Other items get a comment button, shown only when the Facebook app is
 * installed.
 */
public class ListAdapter_Talvotia extends ArrayAdapter<Element_Talvotia>  {

	public String TAG = "HCK";

	public ImageLoader imageLoader;
	private Context context;
	private String sFacebookId;
	private boolean bFacebookInstalled = false;
	private String sLangue;

	/**
	 * The item count taken at construction, which getView uses to find the last row for bottom
	 * padding.
	 */
	public int iNbrTalvotia;

	public ListAdapter_Talvotia(Context ctx, int resourceId, List<Element_Talvotia> objects, String sFolder, boolean facebookInstalled, String sLangue) {
		super(ctx, resourceId, objects);
		imageLoader = new ImageLoader(ctx, 3000, sFolder, R.drawable.talvotia);
		iNbrTalvotia = objects.size();
		sFacebookId = myFacebook.FacebookID;
		bFacebookInstalled = facebookInstalled;
		context = ctx;
		this.sLangue = sLangue;
	}

	@Override
	  public View getView(final int position, View convertView, final ViewGroup parent) {

		// Rows are recycled, so every branch below sets visibility, text and listeners both ways.
		// Otherwise a reused row would keep another item's state.
		View ListView = convertView;
		if (ListView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ListView = inflater.inflate(R.layout.listeview_talvotia, parent, false);
        }
        // récupérer l'item courant

		final Element_Talvotia Talvotia = getItem(position);

		final String sLink = Talvotia.getLink();
		final String sImageURL = Talvotia.getImage();
		final String sPublication = Talvotia.getPubDate();
		final String sDescription = Talvotia.getDescription();
		final String sType = Talvotia.getType();
		final String sID = Talvotia.getID();

		boolean bFull = Talvotia.getFull();

	    ImageView LV_Image = ((ImageView)ListView.findViewById(R.id.Image));
	    TextView LV_Infos = ((TextView)ListView.findViewById(R.id.Infos));
	    TextView LV_Description = ((TextView)ListView.findViewById(R.id.Description));
	    TextView LV_DescriptionFull = ((TextView) ListView.findViewById(R.id.DescriptionFull));
		View LV_Padding_Top = ListView.findViewById(R.id.Padding_Top);
		View LV_Padding_Bottom = ListView.findViewById(R.id.Padding_Bottom);

		final ImageView bExpand = ((ImageView) ListView.findViewById(R.id.expand));
		TextView LV_Button_Partager = (TextView) ListView.findViewById(R.id.Partager);
		final TextView LV_Button_Commenter = (TextView) ListView.findViewById(R.id.Commenter);
		LinearLayout Zone_boutons = (LinearLayout) ListView.findViewById(R.id.Zone_boutons);
		
		// Only the first row gets top padding and only the last gets bottom padding. A single-item
		// list shows both.
		if(position == 0) {
			LV_Padding_Top.setVisibility(View.VISIBLE );
		} 
		else {
			LV_Padding_Top.setVisibility(View.GONE);
        }
		
		if(position == iNbrTalvotia -1) {
			LV_Padding_Bottom.setVisibility(View.VISIBLE );
		} 
		else {
			LV_Padding_Bottom.setVisibility(View.GONE);
        }

		LinearLayout Parent = (LinearLayout)ListView.findViewById(R.id.LV_Parent);
		// The flag lives on the item, not the view, so the expanded state survives recycling.
		// notifyDataSetChanged makes getView redraw the row with the new flag.
		Parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Talvotia.getFull()) {
					Talvotia.setFull(false);
				}
				else {
					Talvotia.setFull(true);
				}
				ListAdapter_Talvotia.this.notifyDataSetChanged();
			}
		});

		LV_Button_Partager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// NoLink marks an item with no URL, in which case the description is shared
				// instead.
				String sMessage = sLink ;
				if(sMessage.equals("NoLink")) {
					sMessage = sDescription ;
				}
				
				Intent MessIntent = new Intent(android.content.Intent.ACTION_SEND);
				MessIntent.setType("text/plain");
				MessIntent.putExtra(android.content.Intent.EXTRA_TEXT, sMessage);
				context.startActivity(Intent.createChooser(MessIntent, "Partager avec :"));
			}
			
		});

		if (sType.equals("video")) {
			if (!sImageURL.equals("NoImage")) {
				// Video rows pass true as the third DisplayImage argument and other rows pass
				// false. NoImage marks an item without a picture, which gets the fallback
				// drawable.
				imageLoader.DisplayImage(sImageURL, LV_Image, true, false);
			}
			else {
		    	LV_Image.setImageResource(R.drawable.talvotia_noimage);
			}
			// Video rows reuse the comment button as a watch button.
			LV_Button_Commenter.setText("VISIONNER");
			LV_Button_Commenter.setVisibility(View.VISIBLE);
			LV_Button_Commenter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					//---------------------------------------
					// Vidéoscommentaires
					//---------------------------------------
					
					if (!sLink.equals("NoLink")) {

						Log.e(TAG, "ListAdapter_Talvotia - sLink : " + sLink );

						// Lowercasing and removing dots lets both youtube.com and youtu.be hosts
						// match, since "youtu.be" becomes "youtube". Such links open in
						// Activity_Video with the URL under the key sYoutubeUrl. Other links go to
						// whatever app handles the URL.
						if (sLink.toLowerCase(Locale.FRENCH).replace(".", "").contains("youtube")) {
							Bundle bunbleelement = new Bundle();
							bunbleelement.putString("sYoutubeUrl", sLink);
							Intent inVideo = new Intent(context, Activity_Video.class);
							inVideo.putExtras(bunbleelement);
							context.startActivity(inVideo);
						}
						else {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sLink)));
							Toast.makeText(context, "Chargement de la page…", Toast.LENGTH_LONG).show();
						}
					} else {
						// Without a link, the Facebook page with the ID read at construction is
						// opened.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + sFacebookId)));
						Toast.makeText(context, "Chargement de la page…", Toast.LENGTH_LONG).show();
					}
					
				}
			});
		}
		else {
			if (!sImageURL.equals("NoImage")) {
				imageLoader.DisplayImage(sImageURL, LV_Image, false, false);
			}
			else {
		    	LV_Image.setImageResource(R.drawable.talvotia_noimage);
			}
			if(bFacebookInstalled) {
				LV_Button_Commenter.setText("COMMENTER");
				LV_Button_Commenter.setVisibility(View.VISIBLE);
				LV_Button_Commenter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						//---------------------------------------
						// TalvotiaCommentaires
						//---------------------------------------
						try {
							if (sType.equals("link")) {
								
								// For link items, the stored ID is used directly as the post ID.
								String sURI = "fb://post/" + sID;
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sURI)));
								Toast.makeText(context, "Chargement de la page…", Toast.LENGTH_LONG).show();								
							}
							else if (sType.equals("photo")) {

								String sStart = "photos/";
								String sEnd = "/";
								// The ID is the second segment after "photos/". For
								// "photos/a.1/2/", iStart is the slash after "a.1" and iEnd the
								// next slash, giving "2". A missing slash makes substring throw,
								// which the catch handles; so does a link without "photos/".
								if (sLink.indexOf(sStart) < 0) throw new StringIndexOutOfBoundsException(sStart);
								int iStart = sLink.indexOf(sEnd, sLink.indexOf(sStart) + sStart.length());
								int iEnd = sLink.indexOf(sEnd, iStart + sEnd.length());
								String sID = sLink.substring(iStart + sEnd.length(), iEnd);

								String sURI = "fb://photo/" + sID;
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sURI)));
								Toast.makeText(context, "Chargement de la page…", Toast.LENGTH_LONG).show();
							}
							else {
								if (!sLink.equals("NoLink")) {
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sLink)));
									Toast.makeText(context, "Chargement de la page…", Toast.LENGTH_LONG).show();
								}
								else {
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + sFacebookId)));
									Toast.makeText(context, "Chargement de la page…", Toast.LENGTH_LONG).show();
								}
							}
						}
						catch(Exception e) {
							if (!sLink.equals("NoLink")) {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sLink)));
								Toast.makeText(context, "Chargement de la page…", Toast.LENGTH_LONG).show();
							}
							else {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + sFacebookId)));
								Toast.makeText(context, "Chargement de la page…", Toast.LENGTH_LONG).show();
							}
						}
						
					}
				});
			}
			else {
				LV_Button_Commenter.setVisibility(View.GONE);				
			}
		}
		
		// Expanded: the short line shows the full date in R.color.gris, and the whole description
		// and the buttons appear below it. Collapsed: the date goes in the Infos line and the
		// description is drawn in R.color.gris_fonce, with the extra text and the buttons hidden.
		if (bFull) {
			LV_Infos.setText(" ");
			// The date is always formatted with "FR" here, not with the sLangue field.
			LV_Description.setText(this.getDate(sPublication, bFull, "FR"));
			LV_Description.setTextColor(context.getResources().getColor(R.color.gris));
			LV_Description.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_m));
			LV_DescriptionFull.setText(sDescription);
			LV_DescriptionFull.setVisibility(View.VISIBLE);
			Zone_boutons.setVisibility(View.VISIBLE);
			bExpand.setImageResource(R.drawable.detail_reduce);
		}
		else {
			LV_Infos.setText(this.getDate(sPublication, bFull, "FR"));
			LV_Description.setText(sDescription);
			LV_Description.setTextColor(context.getResources().getColor(R.color.gris_fonce));
			LV_Description.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_m));
			LV_DescriptionFull.setText("");
			LV_DescriptionFull.setVisibility(View.GONE);
			Zone_boutons.setVisibility(View.GONE);
			bExpand.setImageResource(R.drawable.detail_expand);
		}
			
					
		return ListView;
	  }

	/**
	 * Parses sDate as yyyyMMddHHmm and formats it as FR or AR text. The short FR form shows the
	 * day, the French month name and the time, so 18:30 shows as 18h30. The full form adds the
	 * weekday and the year, then puts a label and the time on a second line.
	 */
	public String getDate(String sDate, boolean bFull, String sLangue) {
		SimpleDateFormat formDate = null;
		SimpleDateFormat formDateFull = null;
		SimpleDateFormat formSource = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);

		if (sLangue.equals("FR")) {
			formDate = new SimpleDateFormat("dd' 'MMMM', 'HH'h'mm",Locale.FRANCE);
			formDateFull = new SimpleDateFormat("EEEE' 'dd' 'MMMM' 'yyyy' \nPubli\u00e9 \u00e0 'HH'h'mm",Locale.FRANCE);
		}
		else if(sLangue.equals("AR")) {
			// The AR short pattern uses a numeric day/month/year instead of a month name.
			formDate = new SimpleDateFormat("dd'/'MM'/'yyyy' \u0639\u0644\u0649 \u0627\u0644\u0633\u0627\u0639\u0629 'HH'h'mm",Locale.FRANCE);
			formDateFull = new SimpleDateFormat("EEEE' 'dd' 'MMMM' 'yyyy' \n\u0646\u0634\u0631 \u0639\u0644\u0649 \u0627\u0644\u0633\u0627\u0639\u0629 'HH'h'mm",Locale.FRANCE);
		}

		// If parsing fails, the current time is shown instead.
		Date dDate = new Date();
		try {
			dDate = formSource.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if(bFull) {
	    	// French weekday names are lowercase, so the first character is uppercased; for
	    	// example, "samedi" becomes "Samedi".
	    	return formDateFull.format(dDate).substring(0,1).toUpperCase(Locale.FRANCE) + formDateFull.format(dDate).substring(1);
		}
		else {
	    	return formDate.format(dDate);
		}
	  }

}
