/*
 * Describes a favorites group whose id, name and service list are fixed: 0, "groupName" and null.
 */
package org.dvb.si;

public class FavGroup
{
  public int getId()
  {
    return 0;
  }

  public String getName()
  {
    return "groupName";
  }

  public DvbService[] getServices()
  {
    return null;
  }

  @Override
  public String toString()
  {
    return String.format("FavoriteGroup %08X  %s", new Object[] { Integer.valueOf(getId()), getName() });
  }
}
