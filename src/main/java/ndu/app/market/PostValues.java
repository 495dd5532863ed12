/*
 * Serializable holder for one marketplace post, passed between activities as an Intent extra and
 * to ServerRequests. Each constructor fills a different subset of the public fields and leaves the
 * rest null or zero. The subsets are the full listing form, the form Post builds for uploading,
 * and the email-plus-id form PostView uses for deleting.
 */
package ndu.app.market;

import java.io.Serializable;

	public class PostValues implements Serializable {

		/**
		 * bitmap and bitmap_original hold Base64 JPEG text, not bitmaps; the listing constructor
		 * never sets bitmap_original, and the posting constructor never sets member_name or
		 * item_id.
		 */
		public String email,title,quality,price,phoneNumber, otherEmail,bitmap, bitmap_original, member_name;
		public int item_id;
		
		//Constructor for Post
		public PostValues(String email, String title, String quality, String price,
				String phoneNumber, String otherEmail, String bitmap, String member_name, int item_id){
			this.email=email;
			this.title=title;
			this.quality=quality;
			this.price=price;
			this.phoneNumber=phoneNumber;
			this.otherEmail=otherEmail;
			this.bitmap=bitmap;
			this.member_name=member_name;
			this.item_id=item_id;
		}
		
		//Constructor for posting
		public PostValues(String email, String title, String quality, String price,
				String phoneNumber, String otherEmail, String bitmap, String bitmap_original){
			this.email=email;
			this.title=title;
			this.quality=quality;
			this.price=price;
			this.phoneNumber=phoneNumber;
			this.otherEmail=otherEmail;
			this.bitmap=bitmap;
			this.bitmap_original=bitmap_original;
		}
		
		public PostValues(String email, int id){
			this.email=email;
			this.item_id=id;
		}
}
