/*
 * Supplies a 16-cell letter grid to an adapter view: the constructor refills the shared static
 * array cur with random letters and hides the letters of leb in it, and getView turns each cell
 * into a red button showing its letter. Because cur is static, building a new adapter reshuffles
 * the grid seen by every instance.
 */
package ndu.app.studendex;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

public class ButtonAdapter extends BaseAdapter {
	private Context mContext;
	    
	 String S="";
     public String[] fName = {
            "File 1",
		    "File 2",
            "Roflcopters",
	 
     };
	 /**
	  * None of these letters occurs in leb, so right after the fill every cell passes notContain
	  * and leb letters appear only where random() placed them.
	  */
	 static char [] alp={'C','D','F','G','I','J','K','M','P','Q','R','S','T','U','V','W','X','Y','Z'};
	 static char [] leb={'L','E','B','A','N','O','N'};
	 static char[] cur;
	
	 private Button start;
	 int[]done;
	 
	 public ButtonAdapter(Context c) {
	  mContext = c;
	  cur=new char[16];
	  random();
	 }

	 // fills the grid with random letters, then hides the letters of "LEBANON" at random free cells
	 static void random()
	 {
		 Random r=new Random();
		 for(int i=0; i<cur.length; i++){
		 cur[i]=alp[r.nextInt(alp.length)];
		 }
		 
		 // Each letter gets up to 16 random tries at a cell not yet holding a leb letter; that
		 // check keeps the second N from overwriting the first.
		 for(int j=0; j<leb.length; j++){
			 for(int i=0; i<cur.length; i++){
				 int rand=r.nextInt(cur.length);
				 if(notContain(rand)){
					 cur[rand]=leb[j];
					 break;
				 }
				 }
			 }
		 }

	
	 static boolean notContain(int position ){
		 for(int i=0; i<leb.length; i++)
		 {
			 if(leb[i]==cur[position])				 
				 return false; 
		 }
			
		 return true ;
	 }
	
	 @Override
	 public int getCount() {
	  // Matches the 16 cells allocated for cur in the constructor.
	  return 16;
	 }
	
	 @Override
	 public Object getItem(int position) {
	
	  return null;
	 }
	
	 @Override
	 public long getItemId(int position) {
	  return position;
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	  final TextView tv = new TextView(mContext);
	  tv.setLayoutParams( new AbsListView.LayoutParams(HomePage.screenWidth/3, HomePage.screenWidth/3));
	
	  Button btn;
      // Only new buttons get padding and clickability; the settings below run every time, so a
      // recycled button shows the current cell's id and letter.
      if (convertView == null) {
		  btn = new Button(mContext);
		  btn.setPadding(4, 4, 4, 4);
		  btn.setClickable(true);
		  } else {
		  btn = (Button) convertView;
		  }
      btn.setTextColor(Color.WHITE);
		
	  // 20 dp converted to pixels, for example 60 px on a screen with density 3.0, then applied in
	  // pixel units.
	  float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,mContext.getResources().getDisplayMetrics());
	   btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
	
	  btn.setId(position);
	  btn.setTag(false);
	  btn.setBackgroundColor(Color.parseColor("#e50000"));
	  btn.setText("" +cur[position]);
	 
	  return btn;
	 }
	 
	 class MyOnClickListener implements View.OnClickListener {

		    private final int position;
		    public MyOnClickListener(int position, Button button) {
		        this.position = position;
		    }

		    @Override
		    public void onClick(View v) {
		    }
		}
	 	 
	 
	}
