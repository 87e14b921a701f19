package com.arcsoft.privarex.download;

import com.arcsoft.homelink.database.Column;
import com.arcsoft.homelink.database.Entry;
import com.arcsoft.homelink.database.EntrySchema;
import com.arcsoft.homelink.database.Table;

@Table("download")
public class DownInfoEntry extends Entry {

    public static final EntrySchema SCHEMA = new EntrySchema(DownInfoEntry.class);

    @Column("d_type")
    public int typeFlag;

    @Column("d_serverid")
    public String serverID;

    /**
     * Stored as an int, while DownloadService passes the server as a String.
     */
    @Column("d_servername")
    public int servername;

    @Column("d_token")
    public String token;

    @Column("d_name")
    public String name;

    /**
     * the url to download the file
     */
    @Column("d_downurl")
    public String downUrl;

    /**
     * file total size
     */
    @Column("d_totalsize")
    public long totalsize;

    /**
     * file convert size
     */
    @Column("d_convertsize")
    public long convertsize;

    /**
     * have downloaded size
     */
    @Column("d_donesize")
    public long donesize;

    /**
     * download start time
     */
    @Column("d_starttime")
    public long starttime;

    /**
     * download completed time
     */
    @Column("d_donetime")
    public long donetime;

    /**
     * step and status have no meaning defined in this file.
     */
    @Column("d_step")
    public int step;

    @Column("d_status")
    public int status;

    /**
     * the path to store the download file
     */
    @Column("d_savepath")
    public String savepath;

    /**
     * the path of the file thumbnail
     */
    @Column("d_thumbpath")
    public String thumbnailPath;

}
