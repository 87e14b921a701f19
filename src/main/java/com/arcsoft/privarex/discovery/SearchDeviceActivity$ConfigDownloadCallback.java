/*
 * Handles the end of the config download. On success it parses devices.xml from dirPath and writes
 * temp.xml, holding every known device (its id and first name child) followed by each Wi-Fi-found
 * device whose id is not yet known. It broadcasts an add request for each new device and sends
 * credentials to every found device. Only when a device was added is temp.xml uploaded, and the
 * upload callback then takes over cleanup; otherwise the file is deleted here. Every path, success
 * or failure, ends by opening the next screen.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.util.Xml;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.account.DownloadConfigCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Callback run when the config download finishes: merges the downloaded device list with the
 * devices found on Wi-Fi, then uploads the result or moves on to the next screen.
 */
class SearchDeviceActivity$ConfigDownloadCallback
  implements DownloadConfigCallback
{
  /**
   * Owning activity; it supplies wifiItems, the account credentials, the scanner, and the progress
   * and navigation calls used below.
   */
  final SearchDeviceActivity activity;
  /**
   * Directory prefix shared by the read of devices.xml and the write of temp.xml.
   */
  final String dirPath;

  SearchDeviceActivity$ConfigDownloadCallback(SearchDeviceActivity activity, String dirPath)
  {
    this.activity = activity;
    this.dirPath = dirPath;
  }

  @Override
  public void onResult(int result)
  {
    // Set once any found device is missing from devices.xml; it later decides between uploading
    // temp.xml and deleting it.
    boolean hasNewDevice = false;
    // A result of 0 means the download succeeded; any other value skips the merge and only reports
    // the failure.
    if (result == 0)
    {
      try
      {
        // dirPath is joined straight to the file name, so it has to end with a path separator.
        File devicesFile = new File(this.dirPath + "devices.xml");
        FileInputStream input = new FileInputStream(devicesFile);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try
        {
          // Refuse DOCTYPE declarations so that no external entity gets resolved
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException unsupported)
        {
          // the platform parser does not support this feature
        }
        // Parses the whole file into memory. A malformed or missing file throws and lands in the
        // catch block below.
        Element root = factory.newDocumentBuilder().parse(input).getDocumentElement();
        // This result is discarded; the list is read again a few lines down.
        root.getElementsByTagName("device");
        // temp.xml is written next to devices.xml and does not overwrite it; it only reaches the
        // server if it is uploaded.
        File tempFile = new File(this.dirPath + "temp.xml");
        FileOutputStream output = new FileOutputStream(tempFile);
        XmlSerializer serializer = Xml.newSerializer();
        // Output starts with a UTF-8 standalone XML declaration, then a newline and the
        // device-list root. The newline and tab text calls throughout only indent the output.
        serializer.setOutput(output, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.text("\n");
        serializer.startTag(null, "device-list");
        NodeList devices = root.getElementsByTagName("device");
        // Ids already in devices.xml; a found device whose id is in this list is not added a
        // second time or broadcast again.
        ArrayList<String> knownIds = new ArrayList<>();
        // Copy the devices that are already known, with their names
        for (int i = 0; i < devices.getLength(); i++)
        {
          // The cast holds because getElementsByTagName only returns elements.
          Element device = (Element)devices.item(i);
          serializer.text("\n\t");
          serializer.startTag(null, "device");
          // A device with no id attribute yields an empty string here, and that empty id also goes
          // into knownIds.
          serializer.attribute(null, "id", device.getAttribute("id"));
          knownIds.add(device.getAttribute("id"));
          NodeList children = device.getChildNodes();
          // Only the first child named "name" (case ignored) is copied; other children of a device
          // are dropped from temp.xml.
          for (int j = 0; j < children.getLength(); j++)
          {
            if (children.item(j).getNodeName().equalsIgnoreCase("name"))
            {
              serializer.text("\n\t\t");
              serializer.startTag(null, "name");
              // getTextContent joins all text inside the name element, so any nested markup is
              // flattened to plain text.
              serializer.text(children.item(j).getTextContent());
              serializer.endTag(null, "name");
              break;
            }
          }
          serializer.text("\n\t");
          serializer.endTag(null, "device");
        }
        // Each found device is written out only if its id is new, but the credential messages
        // below go to every found device, new or known.
        for (DeviceItem item : this.activity.wifiItems)
        {
          // Ids are matched exactly, case included, by a linear scan. Example: known ids [A1, B2]
          // and found devices [B2, C3] write only C3 and send one broadcast.
          if (!knownIds.contains(item.deviceId))
          {
            serializer.text("\n\t");
            serializer.startTag(null, "device");
            serializer.attribute(null, "id", item.deviceId);
            serializer.text("\n\t\t");
            serializer.startTag(null, "name");
            serializer.text(item.deviceName);
            serializer.endTag(null, "name");
            serializer.text("\n\t");
            serializer.endTag(null, "device");
            // The broadcast carries the device id, its name and a true config result, and it goes
            // out before any upload is tried.
            Intent intent = new Intent("com.talmera.aws.AddCamera");
            intent.putExtra("com.talmera.aws.src", item.deviceId);
            intent.putExtra("com.talmera.aws.Title", item.deviceName);
            intent.putExtra("com.talmera.aws.ConfigResult", true);
            this.activity.sendBroadcast(intent);
            Logger.error("SearchDeviceActivity", "Send broadcast to add new device, srcId=" + item.deviceId);
            hasNewDevice = true;
          }
          // For mode type 2 this step is skipped here; SearchDeviceActivity$ConnectButtonListener sends the storage
          // credential for that type instead.
          if (AppConfig.appMode.getSdkType() != 2)
          {
            // The activity's account credentials are passed to requestThumb for the device's
            // cloudContent on port 9005. Unless default storage is skipped, a second fixed
            // credential message follows.
            AuthRequest authRequest = new AuthRequest(this.activity.username, this.activity.password);
            this.activity.wifiScanner.requestThumb(item.deviceId, item.cloudContent, 9005, authRequest);
            if (!AppConfig.skipDefaultStorage)
            {
              CredentialMessage cloudCredential = new CredentialMessage();
              cloudCredential.password = "0.0.0.0";
              cloudCredential.username = "ArcSoftCloud";
              this.activity.wifiScanner.requestThumb(item.getDeviceId(), item.getCloudContent(), 9005, cloudCredential);
            }
          }
        }
        // Closes the root after all devices, so temp.xml lists the devices.xml entries first, then
        // the new ones in wifiItems order.
        serializer.text("\n");
        serializer.endTag(null, "device-list");
        serializer.endDocument();
        // The output has to be flushed and closed before the file is uploaded or deleted, or a
        // partial file could be read.
        output.flush();
        output.close();
        input.close();
        // Nothing changed, so devices.xml stays as it was and the temporary file is deleted rather
        // than uploaded.
        if (hasNewDevice)
        {
          // On this path the upload callback deletes tempFile and opens the next screen, so
          // neither happens here.
          UserSession.uploadConfigFile(tempFile.getAbsolutePath(), new SearchDeviceActivity$ConfigDownloadCallback$UploadCallback(this, tempFile));
        }
        else
        {
          this.activity.dismissProgress();
          if (tempFile.exists())
            tempFile.delete();
          this.activity.openNextScreen();
        }
      }
      catch (Exception e)
      {
        // Any failure in parsing or writing still moves to the next screen, so the flow never
        // stops here; the streams may be left open in that case.
        this.activity.runOnUiThread(new SearchDeviceActivity$ConfigDownloadCallback$MergeFailedRunnable(this));
        e.printStackTrace();
        this.activity.openNextScreen();
      }
    }
    else
    {
      Logger.error("SearchDeviceActivity", "Download config file failed.");
      // The message is shown on the UI thread, but openNextScreen is called from this callback's
      // thread.
      this.activity.runOnUiThread(new SearchDeviceActivity$ConfigDownloadCallback$DownloadFailedRunnable(this));
      this.activity.openNextScreen();
    }
  }
}
