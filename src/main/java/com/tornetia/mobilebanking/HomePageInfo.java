/*
 * One menu entry of the home-page configuration as Simple XML binds it: text and style elements,
 * two string attributes, and two inline lists of entries of this same type, allowing menus nested
 * to any depth.
 */
package com.tornetia.mobilebanking;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
class HomePageInfo
{
    @Element(required=false)
    public String Name;

    @Element(required=false)
    public String Title;

    @Element(required=false)
    public String Info;

    /**
     * Private fields are bound too, because Simple XML sets annotated fields by reflection.
     */
    @Element(required=false)
    private String IconURL;

    @Element(required=false)
    private String NavigationIconURL;

    @Element(required=false)
    public String CSS;

    @Element(required=false)
    private String Action;

    @Attribute(required = false)
    public String IsExternal;

    @Attribute(required = false)
    public String LaunchInNewBrowserWindow;

    /**
     * Inline, so SubMenu entries sit directly inside their parent, with no wrapper element.
     */
    @ElementList(entry="SubMenu", inline=true,required = false)
    public List<HomePageInfo> SubMenu;

    @ElementList(entry="SubMenuList", inline=true,required = false)
    public List<HomePageInfo> SubMenuList;
}
