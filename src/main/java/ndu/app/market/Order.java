/*
 * Holds one post's fields as Strings and is Serializable so it can travel as an Intent extra.
 * Market.getOrders fills one per entry of ServerRequests.posts, and OrderAdapter shows its title,
 * quality, price and image, then passes the whole Order to PostView under the "PostDetail" key.
 */
package ndu.app.market;

import java.io.Serializable;

public class Order implements Serializable
{

	/**
	 * Filled from the numeric item_id through String.valueOf.
	 */
	private String postItemId;
	private String postTitle;
	private String postPrice;
	private String postQuality;
	private String postMember;
	/**
	 * OrderAdapter loads this with Picasso only if it starts with the server root plus
	 * "application"; otherwise a placeholder is shown.
	 */
	private String postImage;
	private String postNduEmail;
	private String postOtherEmail;
	private String postPhoneNumber;

	public String getPostMember()
	{

		return postMember;
	}

	public void setPostMember(String PostMember)
	{
		postMember = PostMember;
	}

	public String getPostId()
	{

		return postItemId;

	}

	public void setPostId(String PostId)
	{

		postItemId = PostId;

	}

	public String getPostTitle()
	{

		return postTitle;
	}

	public void setPostTitle(String PostTitle)
	{
		postTitle = PostTitle;
	}

	public String getPostPrice()
	{
		return postPrice;
	}

	public void setPostPrice(String PostPrice)
	{
		postPrice = PostPrice;
	}

	public String getPostQuality()
	{
		return postQuality;
	}

	public void setPostQuality(String PostQuality)
	{
		postQuality = PostQuality;
	}

	public String getPostImage()
	{
		return postImage;
	}

	public void setPostImage(String PostImage)
	{
		postImage = PostImage;
	}

	public void setPostNduEmail(String email)
	{
		postNduEmail = email;
	}

	public String getPostNduEmail()
	{
		return postNduEmail;
	}

	public void setPostPhoneNumber(String phoneNumber)
	{
		postPhoneNumber = phoneNumber;
	}

	public String getPostPhoneNumber()
	{
		return postPhoneNumber;
	}

	public void setPostOtherEmail(String otherEmail)
	{
		postOtherEmail = otherEmail;
	}

	/**
	 * Reads the second contact email.
	 */
	public String getPostOtherEmail()
	{
		return postOtherEmail;
	}

}
