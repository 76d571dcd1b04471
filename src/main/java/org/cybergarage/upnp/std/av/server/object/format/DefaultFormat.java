package org.cybergarage.upnp.std.av.server.object.format;

import java.io.File;
import java.util.HashMap;

import org.cybergarage.upnp.std.av.server.object.Format;
import org.cybergarage.upnp.std.av.server.object.FormatObject;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.AttributeList;

/**
 * Catch-all format that serves both as the factory (Format) and as the per-file result
 * (FormatObject). An instance built with the no-argument constructor has no extension, so its
 * lookups give the fallback values until equals(File) is called on it.
 */
public class DefaultFormat implements Format, FormatObject {

    /**
     * Extension to MIME type, keyed by the lower-cased text after the last dot. It is public,
     * static and mutable, so an entry any other code adds or replaces changes the answers of every
     * instance. Lookups after loading only read it.
     */
    public static HashMap<String, String> mmtypes = new HashMap<String, String>();
    /**
     * MIME top-level part to UPnP class. Only the three keys put in initHashMap exist, so any
     * other top-level part (application, text, model and so on) finds nothing here and
     * getMediaClass falls back to the plain item class.
     */
    private static HashMap<String, String> classes = new HashMap<String, String>();

    /**
     * Lower-cased extension of the current file, or the whole file name when it has no dot. It
     * stays null for an instance made without a file, and a null key finds nothing in mmtypes.
     */
    private String extName = null;
    /**
     * File last given to the constructor or to equals. The methods here only read its name,
     * through extName.
     */
    private File defile = null;

    public DefaultFormat() {
    }

    static {
        // The two maps are initialised at their declarations, which come before this block in the
        // class body. Static initialisers run in textual order, so both maps already exist when
        // initHashMap fills them.
        initHashMap();
    }

    /**
     * Fills both tables once, at class load. HashMap.put replaces an existing key, so a key listed
     * twice keeps its later value. "cdf" and "mpga" are each listed twice here with the same
     * value, so the result does not change. If such a pair ever differs, the entry lower in this
     * method wins.
     */
    private static void initHashMap() {
        // Only these three keys are ever present. Each value is the UPnP class returned for every
        // extension whose MIME type starts with that word and a slash.
        classes.put("image", "object.item.imageItem.photo");
        classes.put("audio", "object.item.audioItem.musicTrack");
        classes.put("video", "object.item.videoItem.movie");

        // These container extensions are reported under the broad types "video/mpeg" and
        // "audio/mpeg". Worked example: "mkv" gives "video/mpeg", the part before the slash is
        // "video", and classes gives "object.item.videoItem.movie". Both MIME strings here begin
        // with a key from classes, so each extension in this group gets a movie or music-track
        // class.
        mmtypes.put("movie", "video/mpeg");
        mmtypes.put("rmvb", "video/mpeg");
        mmtypes.put("vob", "video/mpeg");
        mmtypes.put("webm", "video/mpeg");
        mmtypes.put("rm", "video/mpeg");
        mmtypes.put("m4a", "audio/mpeg");
        mmtypes.put("aac", "audio/mpeg");
        mmtypes.put("pcm", "audio/mpeg");
        mmtypes.put("lpcm", "audio/mpeg");
        mmtypes.put("ts", "video/mpeg");
        mmtypes.put("mkv", "video/mpeg");
        mmtypes.put("mov", "video/mpeg");
        mmtypes.put("flv", "video/mpeg");
        mmtypes.put("tts", "video/vnd.dlna.mpeg-tts");
        mmtypes.put("3gpp", "video/mp4");
        mmtypes.put("3gp", "video/mp4");
        mmtypes.put("3gpp2", "video/mp4");
        mmtypes.put("3g2", "video/mp4");

        // General extension table. Only values starting with "image/", "audio/" or "video/" lead
        // to a specific class. For example "pdf" gives "application/pdf", "application" is not a
        // key in classes, and the class falls back to "object.item". "svg" gives "image/svg+xml",
        // so it is classed as a photo.
        mmtypes.put("ai", "application/postscript");
        mmtypes.put("aif", "audio/x-aiff");
        mmtypes.put("aifc", "audio/x-aiff");
        mmtypes.put("aiff", "audio/x-aiff");
        mmtypes.put("asc", "text/plain");
        mmtypes.put("atom", "application/atom+xml");
        mmtypes.put("au", "audio/basic");
        mmtypes.put("avi", "video/avi");
        mmtypes.put("bcpio", "application/x-bcpio");
        mmtypes.put("bin", "application/octet-stream");
        mmtypes.put("bmp", "image/bmp");
        mmtypes.put("cdf", "application/x-netcdf");
        mmtypes.put("cgm", "image/cgm");
        mmtypes.put("class", "application/octet-stream");
        mmtypes.put("cpio", "application/x-cpio");
        mmtypes.put("cpt", "application/mac-compactpro");
        mmtypes.put("csh", "application/x-csh");
        mmtypes.put("css", "text/css");
        mmtypes.put("dcr", "application/x-director");
        mmtypes.put("dif", "video/x-dv");
        mmtypes.put("dir", "application/x-director");
        mmtypes.put("djv", "image/vnd.djvu");
        mmtypes.put("djvu", "image/vnd.djvu");
        mmtypes.put("dll", "application/octet-stream");
        mmtypes.put("dmg", "application/octet-stream");
        mmtypes.put("dms", "application/octet-stream");
        mmtypes.put("doc", "application/msword");
        mmtypes.put("dtd", "application/xml-dtd");
        mmtypes.put("dv", "video/x-dv");
        mmtypes.put("dvi", "application/x-dvi");
        mmtypes.put("dxr", "application/x-director");
        mmtypes.put("eps", "application/postscript");
        mmtypes.put("etx", "text/x-setext");
        mmtypes.put("exe", "application/octet-stream");
        mmtypes.put("ez", "application/andrew-inset");
        mmtypes.put("gif", "image/gif");
        mmtypes.put("gram", "application/srgs");
        mmtypes.put("grxml", "application/srgs+xml");
        mmtypes.put("gtar", "application/x-gtar");
        mmtypes.put("hdf", "application/x-hdf");
        mmtypes.put("hqx", "application/mac-binhex40");
        mmtypes.put("htm", "text/html");
        mmtypes.put("html", "text/html");
        mmtypes.put("ice", "x-conference/x-cooltalk");
        mmtypes.put("ico", "image/x-icon");
        mmtypes.put("ics", "text/calendar");
        mmtypes.put("ief", "image/ief");
        mmtypes.put("ifb", "text/calendar");
        mmtypes.put("iges", "model/iges");
        mmtypes.put("igs", "model/iges");
        mmtypes.put("jnlp", "application/x-java-jnlp-file");
        mmtypes.put("jp2", "image/jp2");
        mmtypes.put("jpe", "image/jpeg");
        mmtypes.put("jpeg", "image/jpeg");
        mmtypes.put("jpg", "image/jpeg");
        mmtypes.put("js", "application/x-javascript");
        mmtypes.put("kar", "audio/midi");
        mmtypes.put("latex", "application/x-latex");
        mmtypes.put("lha", "application/octet-stream");
        mmtypes.put("lzh", "application/octet-stream");
        mmtypes.put("m3u", "audio/x-mpegurl");
        mmtypes.put("m4b", "audio/mpeg");
        mmtypes.put("m4p", "audio/mpeg");
        mmtypes.put("m4u", "video/vnd.mpegurl");
        mmtypes.put("m4v", "video/x-m4v");
        mmtypes.put("mac", "image/x-macpaint");
        mmtypes.put("man", "application/x-troff-man");
        mmtypes.put("mathml", "application/mathml+xml");
        mmtypes.put("me", "application/x-troff-me");
        mmtypes.put("mesh", "model/mesh");
        mmtypes.put("mid", "audio/midi");
        mmtypes.put("midi", "audio/midi");
        mmtypes.put("mif", "application/vnd.mif");
        mmtypes.put("mp2", "audio/mpeg");
        mmtypes.put("mp3", "audio/mpeg");
        mmtypes.put("mp4", "video/mp4");
        mmtypes.put("mpe", "video/mpeg");
        mmtypes.put("mpeg", "video/mpeg");
        mmtypes.put("mpg", "video/mpeg");
        mmtypes.put("mpga", "audio/mpeg");
        mmtypes.put("ms", "application/x-troff-ms");
        mmtypes.put("msh", "model/mesh");
        mmtypes.put("mxu", "video/vnd.mpegurl");
        mmtypes.put("nc", "application/x-netcdf");
        mmtypes.put("oda", "application/oda");
        // "ogg" maps to an application type, so getMediaClass reports it as a plain "object.item",
        // not as a music track or movie.
        mmtypes.put("ogg", "application/ogg");
        mmtypes.put("pbm", "image/x-portable-bitmap");
        mmtypes.put("pct", "image/pict");
        mmtypes.put("pdb", "chemical/x-pdb");
        mmtypes.put("pdf", "application/pdf");
        mmtypes.put("pgm", "image/x-portable-graymap");
        mmtypes.put("pgn", "application/x-chess-pgn");
        mmtypes.put("pic", "image/pict");
        mmtypes.put("pict", "image/pict");
        mmtypes.put("png", "image/png");
        mmtypes.put("pnm", "image/x-portable-anymap");
        mmtypes.put("pnt", "image/x-macpaint");
        mmtypes.put("pntg", "image/x-macpaint");
        mmtypes.put("ppm", "image/x-portable-pixmap");
        mmtypes.put("ppt", "application/vnd.ms-powerpoint");
        mmtypes.put("ps", "application/postscript");
        mmtypes.put("qt", "video/quicktime");
        mmtypes.put("qti", "image/x-quicktime");
        mmtypes.put("qtif", "image/x-quicktime");
        mmtypes.put("ra", "audio/x-pn-realaudio");
        mmtypes.put("ram", "audio/x-pn-realaudio");
        mmtypes.put("ras", "image/x-cmu-raster");
        mmtypes.put("rdf", "application/rdf+xml");
        mmtypes.put("rgb", "image/x-rgb");
        mmtypes.put("roff", "application/x-troff");
        mmtypes.put("rtf", "text/rtf");
        mmtypes.put("rtx", "text/richtext");
        mmtypes.put("sgm", "text/sgml");
        mmtypes.put("sgml", "text/sgml");
        mmtypes.put("sh", "application/x-sh");
        mmtypes.put("shar", "application/x-shar");
        mmtypes.put("silo", "model/mesh");
        mmtypes.put("sit", "application/x-stuffit");
        mmtypes.put("skd", "application/x-koan");
        mmtypes.put("skm", "application/x-koan");
        mmtypes.put("skp", "application/x-koan");
        mmtypes.put("skt", "application/x-koan");
        mmtypes.put("smi", "application/smil");
        mmtypes.put("smil", "application/smil");
        mmtypes.put("snd", "audio/basic");
        mmtypes.put("so", "application/octet-stream");
        mmtypes.put("spl", "application/x-futuresplash");
        mmtypes.put("src", "application/x-wais-source");
        mmtypes.put("sv4cpio", "application/x-sv4cpio");
        mmtypes.put("sv4crc", "application/x-sv4crc");
        mmtypes.put("svg", "image/svg+xml");
        mmtypes.put("swf", "application/x-shockwave-flash");
        mmtypes.put("t", "application/x-troff");
        mmtypes.put("tar", "application/x-tar");
        mmtypes.put("tcl", "application/x-tcl");
        mmtypes.put("tex", "application/x-tex");
        mmtypes.put("texi", "application/x-texinfo");
        mmtypes.put("texinfo", "application/x-texinfo");
        mmtypes.put("tif", "image/tiff");
        mmtypes.put("tiff", "image/tiff");
        mmtypes.put("tr", "application/x-troff");
        mmtypes.put("tsv", "text/tab-separated-values");
        mmtypes.put("txt", "text/plain");
        mmtypes.put("ustar", "application/x-ustar");
        mmtypes.put("vcd", "application/x-cdlink");
        mmtypes.put("vrml", "model/vrml");
        mmtypes.put("vxml", "application/voicexml+xml");
        // WAV files are announced as a wave container type, since they carry a RIFF header. The
        // top-level part "audio" still places them in the music-track class.
        mmtypes.put("wav", "audio/x-wav");
        mmtypes.put("wbmp", "image/vnd.wap.wbmp");
        mmtypes.put("wbmxl", "application/vnd.wap.wbxml");
        mmtypes.put("wml", "text/vnd.wap.wml");
        mmtypes.put("wmlc", "application/vnd.wap.wmlc");
        mmtypes.put("wmls", "text/vnd.wap.wmlscript");
        mmtypes.put("wmlsc", "application/vnd.wap.wmlscriptc");
        mmtypes.put("wrl", "model/vrml");
        mmtypes.put("xbm", "image/x-xbitmap");
        mmtypes.put("xht", "application/xhtml+xml");
        mmtypes.put("xhtml", "application/xhtml+xml");
        mmtypes.put("xls", "application/vnd.ms-excel");
        mmtypes.put("xml", "application/xml");
        mmtypes.put("xpm", "image/x-xpixmap");
        mmtypes.put("xsl", "application/xml");
        mmtypes.put("xslt", "application/xslt+xml");
        mmtypes.put("xul", "application/vnd.mozilla.xul+xml");
        mmtypes.put("xwd", "image/x-xwindowdump");
        mmtypes.put("xyz", "chemical/x-xyz");
        mmtypes.put("zip", "application/zip");
        // Further extensions. Top-level parts here such as "x-lml", "chemical", "x-world" or
        // "magnus-internal" have no entry in classes, so these files all end up as "object.item"
        // with the listed MIME type.
        mmtypes.put("aab", "application/x-authoware-bin");
        mmtypes.put("aam", "application/x-authoware-map");
        mmtypes.put("aas", "application/x-authoware-seg");
        // The lookup in classes is case-sensitive, but this value still starts with lower-case
        // "audio". It therefore resolves to the music-track class.
        mmtypes.put("als", "audio/X-Alpha5");
        mmtypes.put("amc", "application/x-mpeg");
        mmtypes.put("ani", "application/octet-stream");
        mmtypes.put("asd", "application/astound");
        mmtypes.put("asf", "video/x-ms-asf");
        mmtypes.put("asn", "application/astound");
        mmtypes.put("asp", "application/x-asap");
        mmtypes.put("asx", "video/x-ms-asf");
        mmtypes.put("avb", "application/octet-stream");
        mmtypes.put("awb", "audio/amr-wb");
        mmtypes.put("bld", "application/bld");
        mmtypes.put("bld2", "application/bld2");
        mmtypes.put("bpk", "application/octet-stream");
        mmtypes.put("bz2", "application/x-bzip2");
        mmtypes.put("cal", "image/x-cals");
        mmtypes.put("ccn", "application/x-cnc");
        mmtypes.put("cco", "application/x-cocoa");
        // Second put for "cdf". It replaces the entry made above with the same value, so the table
        // is unchanged.
        mmtypes.put("cdf", "application/x-netcdf");
        mmtypes.put("cgi", "magnus-internal/cgi");
        mmtypes.put("chat", "application/x-chat");
        mmtypes.put("clp", "application/x-msclip");
        mmtypes.put("cmx", "application/x-cmx");
        mmtypes.put("co", "application/x-cult3d-object");
        mmtypes.put("cod", "image/cis-cod");
        mmtypes.put("crd", "application/x-mscardfile");
        mmtypes.put("csm", "chemical/x-csml");
        mmtypes.put("csml", "chemical/x-csml");
        mmtypes.put("cur", "application/octet-stream");
        mmtypes.put("dcm", "x-lml/x-evm");
        mmtypes.put("dcx", "image/x-dcx");
        mmtypes.put("dhtml", "text/html");
        mmtypes.put("dot", "application/x-dot");
        mmtypes.put("dwf", "drawing/x-dwf");
        mmtypes.put("dwg", "application/x-autocad");
        mmtypes.put("dxf", "application/x-autocad");
        mmtypes.put("ebk", "application/x-expandedbook");
        mmtypes.put("emb", "chemical/x-embl-dl-nucleotide");
        mmtypes.put("embl", "chemical/x-embl-dl-nucleotide");
        mmtypes.put("eri", "image/x-eri");
        mmtypes.put("es", "audio/echospeech");
        mmtypes.put("esl", "audio/echospeech");
        mmtypes.put("etc", "application/x-earthtime");
        mmtypes.put("evm", "x-lml/x-evm");
        mmtypes.put("evy", "application/x-envoy");
        mmtypes.put("fh4", "image/x-freehand");
        mmtypes.put("fh5", "image/x-freehand");
        mmtypes.put("fhc", "image/x-freehand");
        mmtypes.put("fif", "image/fif");
        mmtypes.put("fm", "application/x-maker");
        mmtypes.put("fpx", "image/x-fpx");
        mmtypes.put("fvi", "video/isivideo");
        mmtypes.put("gau", "chemical/x-gaussian-input");
        mmtypes.put("gca", "application/x-gca-compressed");
        mmtypes.put("gdb", "x-lml/x-gdb");
        mmtypes.put("gps", "application/x-gps");
        mmtypes.put("gz", "application/x-gzip");
        mmtypes.put("hdm", "text/x-hdml");
        mmtypes.put("hdml", "text/x-hdml");
        mmtypes.put("hlp", "application/winhlp");
        mmtypes.put("hts", "text/html");
        mmtypes.put("ifm", "image/gif");
        mmtypes.put("ifs", "image/ifs");
        mmtypes.put("imy", "audio/melody");
        mmtypes.put("ins", "application/x-NET-Install");
        mmtypes.put("ipx", "application/x-ipix");
        mmtypes.put("it", "audio/x-mod");
        mmtypes.put("itz", "audio/x-mod");
        mmtypes.put("ivr", "i-world/i-vrml");
        mmtypes.put("j2k", "image/j2k");
        mmtypes.put("jam", "application/x-jam");
        mmtypes.put("jar", "application/java-archive");
        mmtypes.put("jpz", "image/jpeg");
        mmtypes.put("jwc", "application/jwc");
        mmtypes.put("kjx", "application/x-kjx");
        mmtypes.put("lak", "x-lml/x-lak");
        mmtypes.put("lcc", "application/fastman");
        mmtypes.put("lcl", "application/x-digitalloca");
        mmtypes.put("lcr", "application/x-digitalloca");
        mmtypes.put("lgh", "application/lgh");
        mmtypes.put("lml", "x-lml/x-lml");
        mmtypes.put("lmlpack", "x-lml/x-lmlpack");
        mmtypes.put("lsf", "video/x-ms-asf");
        mmtypes.put("lsx", "video/x-ms-asf");
        mmtypes.put("m13", "application/x-msmediaview");
        mmtypes.put("m14", "application/x-msmediaview");
        mmtypes.put("m15", "audio/x-mod");
        mmtypes.put("m3url", "audio/x-mpegurl");
        mmtypes.put("ma1", "audio/ma1");
        mmtypes.put("ma2", "audio/ma2");
        mmtypes.put("ma3", "audio/ma3");
        mmtypes.put("ma5", "audio/ma5");
        mmtypes.put("map", "magnus-internal/imagemap");
        mmtypes.put("mbd", "application/mbedlet");
        mmtypes.put("mct", "application/x-mascot");
        mmtypes.put("mdb", "application/x-msaccess");
        mmtypes.put("mdz", "audio/x-mod");
        mmtypes.put("mel", "text/x-vmel");
        mmtypes.put("mi", "application/x-mif");
        mmtypes.put("mil", "image/x-cals");
        mmtypes.put("mio", "audio/x-mio");
        mmtypes.put("mmf", "application/x-skt-lbs");
        mmtypes.put("mng", "video/x-mng");
        mmtypes.put("mny", "application/x-msmoney");
        mmtypes.put("moc", "application/x-mocha");
        mmtypes.put("mocha", "application/x-mocha");
        mmtypes.put("mod", "audio/x-mod");
        mmtypes.put("mof", "application/x-yumekara");
        mmtypes.put("mol", "chemical/x-mdl-molfile");
        mmtypes.put("mop", "chemical/x-mopac-input");
        mmtypes.put("mpc", "application/vnd.mpohun.certificate");
        mmtypes.put("mpg4", "video/mp4");
        // Second put for "mpga", with the same value as the earlier one, so the table is
        // unchanged.
        mmtypes.put("mpga", "audio/mpeg");
        mmtypes.put("mpn", "application/vnd.mophun.application");
        mmtypes.put("mpp", "application/vnd.ms-project");
        mmtypes.put("mps", "application/x-mapserver");
        mmtypes.put("mrl", "text/x-mrml");
        mmtypes.put("mrm", "application/x-mrm");
        mmtypes.put("mts", "application/metastream");
        mmtypes.put("mtx", "application/metastream");
        mmtypes.put("mtz", "application/metastream");
        mmtypes.put("mzv", "application/metastream");
        mmtypes.put("nar", "application/zip");
        mmtypes.put("nbmp", "image/nbmp");
        mmtypes.put("ndb", "x-lml/x-ndb");
        mmtypes.put("ndwn", "application/ndwn");
        mmtypes.put("nif", "application/x-nif");
        mmtypes.put("nmz", "application/x-scream");
        mmtypes.put("nokia-op-logo", "image/vnd.nok-oplogo-color");
        mmtypes.put("npx", "application/x-netfpx");
        mmtypes.put("nsnd", "audio/nsnd");
        mmtypes.put("nva", "application/x-neva1");
        mmtypes.put("oom", "application/x-AtlasMate-Plugin");
        mmtypes.put("pac", "audio/x-pac");
        mmtypes.put("pae", "audio/x-epac");
        mmtypes.put("pan", "application/x-pan");
        mmtypes.put("pcx", "image/x-pcx");
        mmtypes.put("pda", "image/x-pda");
        mmtypes.put("pfr", "application/font-tdpfr");
        mmtypes.put("pm", "application/x-perl");
        mmtypes.put("pmd", "application/x-pmd");
        mmtypes.put("pnz", "image/png");
        mmtypes.put("pot", "application/vnd.ms-powerpoint");
        mmtypes.put("pps", "application/vnd.ms-powerpoint");
        mmtypes.put("pqf", "application/x-cprplayer");
        mmtypes.put("pqi", "application/cprplayer");
        mmtypes.put("prc", "application/x-prc");
        mmtypes.put("proxy", "application/x-ns-proxy-autoconfig");
        mmtypes.put("ptlk", "application/listenup");
        mmtypes.put("pub", "application/x-mspublisher");
        mmtypes.put("pvx", "video/x-pv-pvx");
        mmtypes.put("qcp", "audio/vnd.qcelp");
        mmtypes.put("r3t", "text/vnd.rn-realtext3d");
        mmtypes.put("rar", "application/x-rar-compressed");
        mmtypes.put("rf", "image/vnd.rn-realflash");
        mmtypes.put("rlf", "application/x-richlink");
        mmtypes.put("rmf", "audio/x-rmf");
        mmtypes.put("rmm", "video/vnd.rn-realvideo");
        mmtypes.put("rnx", "application/vnd.rn-realplayer");
        mmtypes.put("rp", "image/vnd.rn-realpix");
        mmtypes.put("rpm", "audio/x-pn-realaudio-plugin");
        mmtypes.put("rt", "text/vnd.rn-realtext");
        mmtypes.put("rte", "x-lml/x-gps");
        mmtypes.put("rtg", "application/metastream");
        mmtypes.put("rv", "video/vnd.rn-realvideo");
        mmtypes.put("rwc", "application/x-rogerwilco");
        mmtypes.put("s3m", "audio/x-mod");
        mmtypes.put("s3z", "audio/x-mod");
        mmtypes.put("sca", "application/x-supercard");
        mmtypes.put("scd", "application/x-msschedule");
        mmtypes.put("sdf", "application/e-score");
        mmtypes.put("sea", "application/x-stuffit");
        mmtypes.put("shtml", "magnus-internal/parsed-html");
        mmtypes.put("shw", "application/presentations");
        mmtypes.put("si6", "image/si6");
        mmtypes.put("si7", "image/vnd.stiwap.sis");
        mmtypes.put("si9", "image/vnd.lgtwap.sis");
        mmtypes.put("sis", "application/vnd.symbian.install");
        mmtypes.put("slc", "application/x-salsa");
        mmtypes.put("smd", "audio/x-smd");
        mmtypes.put("smp", "application/studiom");
        mmtypes.put("smz", "audio/x-smd");
        mmtypes.put("spc", "text/x-speech");
        mmtypes.put("spr", "application/x-sprite");
        mmtypes.put("sprite", "application/x-sprite");
        mmtypes.put("spt", "application/x-spt");
        mmtypes.put("stk", "application/hyperstudio");
        mmtypes.put("stm", "audio/x-mod");
        mmtypes.put("svf", "image/vnd");
        mmtypes.put("svh", "image/svh");
        mmtypes.put("svr", "x-world/x-svr");
        mmtypes.put("swfl", "application/x-shockwave-flash");
        mmtypes.put("tad", "application/octet-stream");
        mmtypes.put("talk", "text/x-speech");
        mmtypes.put("taz", "application/x-tar");
        mmtypes.put("tbp", "application/x-timbuktu");
        mmtypes.put("tbt", "application/x-timbuktu");
        mmtypes.put("tgz", "application/x-tar");
        mmtypes.put("thm", "application/vnd.eri.thm");
        mmtypes.put("tki", "application/x-tkined");
        mmtypes.put("tkined", "application/x-tkined");
        mmtypes.put("toc", "application/toc");
        mmtypes.put("toy", "image/toy");
        mmtypes.put("trk", "x-lml/x-gps");
        mmtypes.put("trm", "application/x-msterminal");
        mmtypes.put("tsi", "audio/tsplayer");
        mmtypes.put("tsp", "application/dsptype");
        mmtypes.put("ttf", "application/octet-stream");
        mmtypes.put("ttz", "application/t-time");
        mmtypes.put("ult", "audio/x-mod");
        mmtypes.put("uu", "application/x-uuencode");
        mmtypes.put("uue", "application/x-uuencode");
        mmtypes.put("vcf", "text/x-vcard");
        mmtypes.put("vdo", "video/vdo");
        mmtypes.put("vib", "audio/vib");
        mmtypes.put("viv", "video/vivo");
        mmtypes.put("vivo", "video/vivo");
        mmtypes.put("vmd", "application/vocaltec-media-desc");
        mmtypes.put("vmf", "application/vocaltec-media-file");
        mmtypes.put("vmi", "application/x-dreamcast-vms-info");
        mmtypes.put("vms", "application/x-dreamcast-vms");
        mmtypes.put("vox", "audio/voxware");
        mmtypes.put("vqe", "audio/x-twinvq-plugin");
        mmtypes.put("vqf", "audio/x-twinvq");
        mmtypes.put("vql", "audio/x-twinvq");
        mmtypes.put("vre", "x-world/x-vream");
        mmtypes.put("vrt", "x-world/x-vrt");
        mmtypes.put("vrw", "x-world/x-vream");
        mmtypes.put("vts", "workbook/formulaone");
        mmtypes.put("wax", "audio/x-ms-wax");

        mmtypes.put("web", "application/vnd.xara");
        mmtypes.put("wi", "image/wavelet");
        mmtypes.put("wis", "application/x-InstallShield");
        mmtypes.put("wm", "video/x-ms-wm");
        mmtypes.put("wma", "audio/x-ms-wma");
        mmtypes.put("wmd", "application/x-ms-wmd");
        mmtypes.put("wmf", "application/x-msmetafile");
        mmtypes.put("wmv", "video/x-ms-wmv");
        mmtypes.put("wmx", "video/x-ms-wmx");
        mmtypes.put("wmz", "application/x-ms-wmz");
        mmtypes.put("wpng", "image/x-up-wpng");
        mmtypes.put("wpt", "x-lml/x-gps");
        mmtypes.put("wri", "application/x-mswrite");
        mmtypes.put("wrz", "x-world/x-vrml");
        mmtypes.put("wv", "video/wavelet");
        mmtypes.put("wvx", "video/x-ms-wvx");
        mmtypes.put("wxl", "application/x-wxl");
        mmtypes.put("x-gzip", "application/x-gzip");
        mmtypes.put("xar", "application/vnd.xara");
        mmtypes.put("xdm", "application/x-xdma");
        mmtypes.put("xdma", "application/x-xdma");
        mmtypes.put("xdw", "application/vnd.fujixerox.docuworks");
        mmtypes.put("xhtm", "application/xhtml+xml");
        mmtypes.put("xla", "application/vnd.ms-excel");
        mmtypes.put("xlc", "application/vnd.ms-excel");
        mmtypes.put("xll", "application/x-excel");
        mmtypes.put("xlm", "application/vnd.ms-excel");
        mmtypes.put("xlt", "application/vnd.ms-excel");
        mmtypes.put("xlw", "application/vnd.ms-excel");
        mmtypes.put("xm", "audio/x-mod");
        mmtypes.put("xmz", "audio/x-mod");
        mmtypes.put("xpi", "application/x-xpinstall");
        mmtypes.put("xsit", "text/xml");
        mmtypes.put("yz1", "application/x-yz1");
        mmtypes.put("z", "application/x-compress");
        mmtypes.put("zac", "application/x-zaurus-zac");
    }

    /**
     * Factory step: returns a fresh instance bound to the given file. Its extension is parsed in
     * the constructor, so it is ready for getMimeType and getMediaClass as soon as it is returned.
     */
    @Override
    public FormatObject createObject(File file) {
        return new DefaultFormat(file);
    }

    /**
     * Returns true for every argument, null included, so any file counts as matching this format.
     * It also changes this instance: a non-null file replaces defile and extName, so later lookups
     * on the same object answer for that file. It is synchronized on the instance, but the lookup
     * methods are not.
     */
    @Override
    public synchronized boolean equals(File defile) {

        // With a null argument nothing is changed, and the instance keeps whatever file and
        // extension it had before.
        if (null != defile) {
            this.defile = defile;

            this.extName = this.defile.getName();
            // lastIndexOf makes a multi-dot name use only its final part. For "song.live.MP3" the
            // index points at the last dot, and the extension becomes "mp3".
            int index = this.extName.lastIndexOf(".");
            // A name with no dot keeps the whole name, not lower-cased. For "README" the key is
            // "README", which is not in the table. A name starting with a dot, such as ".mp3", has
            // index 0 and still yields "mp3".
            if (index >= 0) {
                // Lower-casing lets "PHOTO.JPG" find the "jpg" entry, since every key put in
                // mmtypes is lower case.
                this.extName = this.extName.substring(index + 1).toLowerCase();
            }
        }
        return true;
    }

    /**
     * Builds a new empty list on each call. This format reports no resource attributes such as
     * size or duration.
     */
    @Override
    public AttributeList getAttributeList() {
        return new AttributeList();
    }

    /**
     * Derives the class in two steps, extension to MIME type and then top-level part to class.
     * Trace for "mp3": mmtypes gives "audio/mpeg", the text before the first slash is "audio", and
     * classes gives "object.item.audioItem.musicTrack". An unknown extension, a null extName, or a
     * top-level part missing from classes all give "object.item".
     */
    @Override
    public String getMediaClass() {

        String mimeType, classtype;
        mimeType = mmtypes.get(this.extName);
        if (null != mimeType) {
            try {
                // A value without a slash cannot be split into a top-level part, so it is reported
                // as a plain item.
                if (mimeType.contains("/")) {
                    // indexOf finds the first slash, so only the text before it is matched. For
                    // "video/vnd.dlna.mpeg-tts" that is "video", which leads to the movie class.
                    String s = mimeType.substring(0, mimeType.indexOf("/"));
                    classtype = classes.get(s);
                } else {
                    return "object.item";
                }

            } catch (Exception e) {
                // If anything in the split or lookup throws, the error is logged with the
                // extension and the MIME type, and the class becomes the empty string. Because
                // that is not null, the check below returns "" rather than the "object.item"
                // fallback.
                Debug.warning("getMediaClass ext=" + this.extName + " mt=" + mimeType);
                classtype = "";
            }
            // A null here means the top-level part is not one of the three keys in classes, and
            // control falls through to the generic item class.
            if (null != classtype) {
                return classtype;
            }
        }
        return "object.item";
    }

    @Override
    public String getMimeType() {
        String mimeType = mmtypes.get(this.extName);
        if (null != mimeType) {
            return mimeType;
        }
        return "*/*";
    }

    /**
     * Main per-file constructor, used by createObject. It runs the no-argument constructor first,
     * then the same extension parsing as equals(File). A null file leaves extName null, so both
     * lookups return their fallbacks.
     */
    public DefaultFormat(File defile) {
        this();
        if (null != defile) {
            this.defile = defile;

            // Only the name is used, never the path or the file's contents. For "clip.MKV" the
            // extension becomes "mkv", giving "video/mpeg" and the movie class.
            this.extName = this.defile.getName();
            int index = this.extName.lastIndexOf(".");
            if (index >= 0) {
                this.extName = this.extName.substring(index + 1).toLowerCase();
            }
        }
    }

    /**
     * The creator is always the empty string, since this format reads no metadata from the file.
     */
    @Override
    public String getCreator() {
        return "";
    }

    /**
     * The title is always the empty string. This format only uses the file name to choose the MIME
     * type and class.
     */
    @Override
    public String getTitle() {
        return "";
    }

}
