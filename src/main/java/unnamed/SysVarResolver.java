/*
 * Turns the two screen-size variable names into the host view's current width or height as text;
 * any other name yields an empty string.
 */
package unnamed;

/**
* SysVar Resolver
*
*/
public final class SysVarResolver
{

	public ContentView host;

	public SysVarResolver(ContentView host)
	{
		this.host = host;
	}
	
	
	public static boolean isSysVariable(String var)
	{
		// Wrapping the name in '#' matches only whole names, so "SysScreen" is not found.
		if("#SysScreenWidth#SysScreenHeight#".indexOf(new StringBuffer().append("#").append(var).append("#").toString()) != - 1)
		{
			return true;
		}
		return false;
	}
	
	public final String valueOf(String var)
	{
		String result = "";
		
		//当前屏幕宽高
		if(isScreenSize(var))
		{
			if(var.equals("SysScreenWidth"))
			{
				result = String.valueOf(host.screenWidth);
			}
			else
			{
				result = String.valueOf(host.screenHeight);
			}
		}
		
		return result;
	}
	
	//当前支持宽高
	private static boolean isScreenSize(String var)
	{
		if("SysScreenWidth".equals(var) || "SysScreenHeight".equals(var))
		{
			return true;
		}
		return false;
	}
	


}
