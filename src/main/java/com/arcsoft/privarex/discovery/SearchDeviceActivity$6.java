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
class SearchDeviceActivity$6
  implements DownloadConfigCallback
{
  final SearchDeviceActivity activity;
  final String dirPath;

  SearchDeviceActivity$6(SearchDeviceActivity paramSearchDeviceActivity, String paramString)
  {
    this.activity = paramSearchDeviceActivity;
    this.dirPath = paramString;
  }

  @Override
  public void onResult(int paramInt)
  {
    boolean hasNewDevice = false;
    // A result of 0 means the download succeeded; any other value skips the merge and only reports
    // the failure.
    if (paramInt == 0)
    {
      try
      {
        // dirPath is joined straight to the file name, so it has to end with a path separator.
        File localFile1 = new File(this.dirPath + "devices.xml");
        FileInputStream localFileInputStream = new FileInputStream(localFile1);
        DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
        try
        {
          // Refuse DOCTYPE declarations so that no external entity gets resolved
          localDocumentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException localParserConfigurationException)
        {
          // the platform parser does not support this feature
        }
        Element localElement = localDocumentBuilderFactory.newDocumentBuilder().parse(localFileInputStream).getDocumentElement();
        // This result is discarded; the list is read again a few lines down.
        localElement.getElementsByTagName("device");
        File localFile2 = new File(this.dirPath + "temp.xml");
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
        XmlSerializer localXmlSerializer = Xml.newSerializer();
        localXmlSerializer.setOutput(localFileOutputStream, "UTF-8");
        localXmlSerializer.startDocument("UTF-8", true);
        localXmlSerializer.text("\n");
        localXmlSerializer.startTag(null, "device-list");
        NodeList localNodeList1 = localElement.getElementsByTagName("device");
        // Ids already in devices.xml; a found device whose id is in this list is not added a
        // second time or broadcast again.
        ArrayList<String> localArrayList1 = new ArrayList<>();
        // Copy the devices that are already known, with their names
        for (int i = 0; i < localNodeList1.getLength(); i++)
        {
          Element localElement2 = (Element)localNodeList1.item(i);
          localXmlSerializer.text("\n\t");
          localXmlSerializer.startTag(null, "device");
          localXmlSerializer.attribute(null, "id", localElement2.getAttribute("id"));
          localArrayList1.add(localElement2.getAttribute("id"));
          NodeList localNodeList2 = localElement2.getChildNodes();
          // Only the first child named "name" (case ignored) is copied; other children of a device
          // are dropped from temp.xml.
          for (int j = 0; j < localNodeList2.getLength(); j++)
          {
            if (localNodeList2.item(j).getNodeName().equalsIgnoreCase("name"))
            {
              localXmlSerializer.text("\n\t\t");
              localXmlSerializer.startTag(null, "name");
              localXmlSerializer.text(localNodeList2.item(j).getTextContent());
              localXmlSerializer.endTag(null, "name");
              break;
            }
          }
          localXmlSerializer.text("\n\t");
          localXmlSerializer.endTag(null, "device");
        }
        // Each found device is written out only if its id is new, but the credential messages
        // below go to every found device, new or known.
        for (DeviceItem localDeviceItem : this.activity.wifiItems)
        {
          if (!localArrayList1.contains(localDeviceItem.deviceId))
          {
            localXmlSerializer.text("\n\t");
            localXmlSerializer.startTag(null, "device");
            localXmlSerializer.attribute(null, "id", localDeviceItem.deviceId);
            localXmlSerializer.text("\n\t\t");
            localXmlSerializer.startTag(null, "name");
            localXmlSerializer.text(localDeviceItem.deviceName);
            localXmlSerializer.endTag(null, "name");
            localXmlSerializer.text("\n\t");
            localXmlSerializer.endTag(null, "device");
            Intent localIntent = new Intent("com.talmera.aws.AddCamera");
            localIntent.putExtra("com.talmera.aws.src", localDeviceItem.deviceId);
            localIntent.putExtra("com.talmera.aws.Title", localDeviceItem.deviceName);
            localIntent.putExtra("com.talmera.aws.ConfigResult", true);
            this.activity.sendBroadcast(localIntent);
            Logger.error("SearchDeviceActivity", "Send broadcast to add new device, srcId=" + localDeviceItem.deviceId);
            hasNewDevice = true;
          }
          // For mode type 2 this step is skipped here; SearchDeviceActivity$9 sends the storage
          // credential for that type instead.
          if (AppConfig.appMode.getSdkType() != 2)
          {
            AuthRequest localAuthRequest = new AuthRequest(this.activity.username, this.activity.password);
            this.activity.wifiScanner.requestThumb(localDeviceItem.deviceId, localDeviceItem.cloudContent, 9005, localAuthRequest);
            if (!AppConfig.skipDefaultStorage)
            {
              CredentialMessage localCredentialMessage = new CredentialMessage();
              localCredentialMessage.password = "0.0.0.0";
              localCredentialMessage.username = "ArcSoftCloud";
              this.activity.wifiScanner.requestThumb(localDeviceItem.getDeviceId(), localDeviceItem.getCloudContent(), 9005, localCredentialMessage);
            }
          }
        }
        localXmlSerializer.text("\n");
        localXmlSerializer.endTag(null, "device-list");
        localXmlSerializer.endDocument();
        // The output has to be flushed and closed before the file is uploaded or deleted, or a
        // partial file could be read.
        localFileOutputStream.flush();
        localFileOutputStream.close();
        localFileInputStream.close();
        // Nothing changed, so devices.xml stays as it was and the temporary file is deleted rather
        // than uploaded.
        if (hasNewDevice)
        {
          UserSession.uploadConfigFile(localFile2.getAbsolutePath(), new SearchDeviceActivity$6$1(this, localFile2));
        }
        else
        {
          this.activity.dismissProgress();
          if (localFile2.exists())
            localFile2.delete();
          this.activity.openNextScreen();
        }
      }
      catch (Exception localException)
      {
        // Any failure in parsing or writing still moves to the next screen, so the flow never
        // stops here; the streams may be left open in that case.
        this.activity.runOnUiThread(new SearchDeviceActivity$6$2(this));
        localException.printStackTrace();
        this.activity.openNextScreen();
      }
    }
    else
    {
      Logger.error("SearchDeviceActivity", "Download config file failed.");
      // The message is shown on the UI thread, but openNextScreen is called from this callback's
      // thread.
      this.activity.runOnUiThread(new SearchDeviceActivity$6$3(this));
      this.activity.openNextScreen();
    }
  }
}
