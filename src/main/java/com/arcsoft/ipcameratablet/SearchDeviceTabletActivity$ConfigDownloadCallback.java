/*
 * Runs once the account's device config has been downloaded to dataDir. On success it writes
 * temp.xml: each device from devices.xml is copied with its id and first name child, then each
 * found device not listed yet is appended and announced with an AddCamera broadcast. Each found
 * device, listed or new, is also sent credentials through wifiSearcher unless the SDK type is 2.
 * The new file is uploaded only when something was added. Every path, including both failures,
 * ends by calling gotoNextScreen.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.util.Xml;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.DownloadConfigCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.discovery.AuthRequest;
import com.arcsoft.privarex.discovery.CredentialMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

class SearchDeviceTabletActivity$ConfigDownloadCallback
  implements DownloadConfigCallback
{
  final SearchDeviceTabletActivity activity;
  /**
   * File names are appended by plain concatenation, so dataDir must already end with a path
   * separator.
   */
  final String dataDir;

  SearchDeviceTabletActivity$ConfigDownloadCallback(SearchDeviceTabletActivity activity, String dataDir)
  {
    this.activity = activity;
    this.dataDir = dataDir;
  }

  @Override
  public void onResult(int resultCode)
  {
    // Any nonzero code counts as a failed download.
    if (resultCode == 0)
      try
      {
        File devicesFile = new File(this.dataDir + "devices.xml");
        FileInputStream input = new FileInputStream(devicesFile);
        Object localObject1 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
        ((Element)localObject1).getElementsByTagName("device");
        // An existing temp.xml in the same folder is overwritten.
        File tempFile = new File(this.dataDir + "temp.xml");
        FileOutputStream output = new FileOutputStream(tempFile);
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(output, "UTF-8");
        // The XML declaration is marked standalone; the text calls that follow add newlines and
        // tabs so the file comes out indented.
        serializer.startDocument("UTF-8", Boolean.valueOf(true));
        serializer.text("\n");
        serializer.startTag(null, "device-list");
        NodeList deviceNodes = ((Element)localObject1).getElementsByTagName("device");
        // Collects the ids from the downloaded file so the found devices can be matched against
        // them below.
        ArrayList<String> knownIds = new ArrayList();
        // Set when a device was added that the downloaded config does not contain yet
        int added = 0;
        localObject1 = deviceNodes;
        int j = 0;
        // Copy the known devices with their names into the new config
        while (true)
        {
          if (j >= ((NodeList)localObject1).getLength())
            break;
          Element deviceElement = (Element)((NodeList)localObject1).item(j);
          serializer.text("\n\t");
          serializer.startTag(null, "device");
          serializer.attribute(null, "id", deviceElement.getAttribute("id"));
          knownIds.add(deviceElement.getAttribute("id"));
          NodeList children = deviceElement.getChildNodes();
          int k = 0;
          // Only the first name child is copied; later ones are ignored, and a device with no name
          // child is written with its id only.
          while (k < children.getLength())
          {
            if (children.item(k).getNodeName().equalsIgnoreCase("name"))
            {
              serializer.text("\n\t\t");
              serializer.startTag(null, "name");
              serializer.text(children.item(k).getTextContent());
              serializer.endTag(null, "name");
              break;
            }
            k++;
          }
          serializer.text("\n\t");
          serializer.endTag(null, "device");
          j++;
        }
        Iterator<DeviceItem> iterator = this.activity.devices.iterator();
        while (iterator.hasNext()) {
          DeviceItem device = iterator.next();
          Intent intent;
          // Matching compares the config's id attribute with the device address exactly. Example:
          // config ids A and B with found devices A and C writes and broadcasts only C, while A
          // still gets the credentials below.
          if (!knownIds.contains(device.address))
          {
            serializer.text("\n\t");
            serializer.startTag(null, "device");
            serializer.attribute(null, "id", device.address);
            serializer.text("\n\t\t");
            serializer.startTag(null, "name");
            serializer.text(device.name);
            serializer.endTag(null, "name");
            serializer.text("\n\t");
            serializer.endTag(null, "device");
            intent = new Intent("com.talmera.aws.AddCamera");
            intent.putExtra("com.talmera.aws.src", device.address);
            intent.putExtra("com.talmera.aws.Title", device.name);
            intent.putExtra("com.talmera.aws.ConfigResult", true);
            this.activity.sendBroadcast(intent);
            Logger.error("SearchDeviceActivity", "Send broadcast to add new device, srcId=" + device.address);
            // Only ever set to 1, never reset, so one new device is enough to trigger the upload.
            added = 1;
          }
          if (AppConfig.appMode.getSdkType() != 2)
          {
            // The account username and password go first in an AuthRequest; the CredentialMessage
            // follows only when skipCredential is off.
            AuthRequest authRequest = new AuthRequest(this.activity.username, this.activity.password);
            this.activity.wifiSearcher.requestThumb(device.address, device.uid, 9005, authRequest);
            if (!AppConfig.skipCredential)
            {
              CredentialMessage credential = new CredentialMessage();
              credential.password = "0.0.0.0";
              credential.username = "ExampleVendor";
              this.activity.wifiSearcher.requestThumb(device.getAddress(), device.getUid(), 9005, credential);
            }
          }
        }
        serializer.text("\n");
        serializer.endTag(null, "device-list");
        serializer.endDocument();
        // The output is flushed and closed before the upload reads the file by its path.
        output.flush();
        output.close();
        input.close();
        // When something was added, the upload callback deletes the temp file; otherwise it is
        // deleted here and the flow moves on directly.
        if (added != 0)
          UserSession.uploadConfigFile(tempFile.getAbsolutePath(), new SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback(this, tempFile));
        else
        {
          this.activity.dismissProgress();
          if (tempFile.exists())
            tempFile.delete();
          this.activity.gotoNextScreen();
        }
      }
      catch (Exception e)
      {
        // Any failure while parsing or writing shows the merge-failure toast and still moves to
        // the next screen.
        this.activity.runOnUiThread(new SearchDeviceTabletActivity$ConfigDownloadCallback$MergeFailedToastRunnable(this));
        e.printStackTrace();
        this.activity.gotoNextScreen();
      }
    else
    {
      Logger.error("SearchDeviceActivity", "Download config file failed.");
      this.activity.runOnUiThread(new SearchDeviceTabletActivity$ConfigDownloadCallback$DownloadFailedToastRunnable(this));
      this.activity.gotoNextScreen();
    }
  }
}
