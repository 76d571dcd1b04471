/*
 * Serves the tuner's DVB services as rows through an Android content provider under the authority
 * org.dvb.providers.channels. query builds a nine-column MatrixCursor and picks the services from
 * the URI: one service by locator, one favorites group by id, or every service when the URI fits
 * neither pattern. Each service then goes to addServiceRow, which fills a row in the same column
 * order. insert, update and delete change nothing and return null or 0.
 */
package org.dvb.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.dvb.si.DvbService;
import org.dvb.si.FavGroup;
import org.dvb.utils.DTV;

import unnamed.ServiceComponent;

public class TVServiceProvider extends ContentProvider {
  /**
   * Built once in the static block. The root code -1 is also what match returns for a URI that
   * fits neither pattern, and query treats that as a request for all services. Pattern 0 takes one
   * path segment as a locator, and pattern 1 takes a favorites group id.
   */
  public static final UriMatcher URI_MATCHER;

  static {
    Uri.parse("content://org.dvb.providers.channels");
    URI_MATCHER = new UriMatcher(-1);
    URI_MATCHER.addURI("org.dvb.providers.channels", "/*", 0);
    URI_MATCHER.addURI("org.dvb.providers.channels", "/favorites/*", 1);
  }

  public final void addServiceRow(MatrixCursor cursor, DvbService service) {
    Object[] row = new Object[9];
    // The id packs the transport id into the upper 16 bits and the service number into the lower
    // 16. Transport 2 with service 5 gives 2*65536+5 = 131077. Both shorts are sign-extended
    // before the shift and the add.
    row[0] = (service.getTransportId() << 16) + service.getServiceNumber();
    row[1] = service.getLocator();
    row[2] = "";
    row[3] = service.getServiceName();
    // The providername column is filled from getStatusText; lcn and the three track columns stay
    // empty strings.
    row[4] = service.getStatusText();
    row[5] = service.getServiceType();
    ServiceComponent[] components = service.getComponents();
    row[6] = "";
    row[7] = "";
    row[8] = "";
    if (components != null && components.length > 0) {
      ServiceComponent component = components[0];
      // services with components are not handled
      throw null;
    }
    cursor.addRow(row);
    new StringBuilder().append("add a services into list,position:").append(cursor.getCount()).toString();
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }

  @Override
  public String getType(Uri uri)
  {
    return "org.dvb/service";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    return null;
  }

  @Override
  public boolean onCreate()
  {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    new StringBuilder().append("Query uri=").append(uri.toString()).toString();
    String[] columnNames = new String[9];
    columnNames[0] = "_id";
    columnNames[1] = "servicelocator";
    columnNames[2] = "lcn";
    columnNames[3] = "servicename";
    columnNames[4] = "providername";
    columnNames[5] = "servicetype";
    columnNames[6] = "videotracks";
    columnNames[7] = "audiotracks";
    columnNames[8] = "texttracks";
    // This column order must match the array indices written in addServiceRow.
    MatrixCursor matrixCursor = new MatrixCursor(columnNames);
    switch (URI_MATCHER.match(uri))
    {
    case -1:
    {
      DvbService[] allServices = DTV.getAllServices();
      new StringBuilder().append("Query result,total services:").append(allServices.length).toString();
      for (int i = 0; i < allServices.length; i++)
      {
        if (allServices[i] != null)
          addServiceRow(matrixCursor, allServices[i]);
      }
      break;
    }
    case 0:
    {
      // The last segment is a dotted decimal locator such as 0.3.12. A segment that is not three
      // numbers makes findServiceByLocator throw, rather than return an empty cursor.
      DvbService service = DTV.findServiceByLocator(uri.getLastPathSegment());
      if (service != null)
        addServiceRow(matrixCursor, service);
      break;
    }
    case 1:
    {
      // Integer.parseInt throws NumberFormatException for a non-numeric group id; a null group
      // leaves the cursor empty.
      FavGroup favGroup = DTV.getGroupByID(Integer.parseInt(uri.getLastPathSegment()));
      if (favGroup != null)
      {
        DvbService[] favServices = favGroup.getServices();
        for (int i = 0; i < favServices.length; i++)
        {
          addServiceRow(matrixCursor, favServices[i]);
        }
      }
      break;
    }
    default:
      throw new IllegalArgumentException("Unknown URI" + uri);
    }
    // Moving to the first row lets callers read it at once; an empty cursor is returned
    // unpositioned.
    if (matrixCursor.getCount() > 0)
      matrixCursor.moveToFirst();
    return matrixCursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }
}
