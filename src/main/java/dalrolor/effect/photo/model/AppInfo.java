/*
 * Holds the image URL and title for one entry shown by MoreAppsAdapter; the no-argument
 * constructor leaves both null.
 */
package dalrolor.effect.photo.model;

public class AppInfo
{
    private String imageUrl,title;
    public AppInfo(){}
    public AppInfo(String imageUrl , String title)
    {
        this.imageUrl= imageUrl;
        this.title = title;
    }
    public String getImageUrl(){return imageUrl;}

    public String getTitle(){return title;}
}
