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

class SearchDeviceTabletActivity$7
  implements DownloadConfigCallback
{
  final SearchDeviceTabletActivity activity;
  final String dataDir;

  SearchDeviceTabletActivity$7(SearchDeviceTabletActivity paramSearchDeviceTabletActivity, String paramString)
  {
    this.activity = paramSearchDeviceTabletActivity;
    this.dataDir = paramString;
  }

  @Override
  public void onResult(int paramInt)
  {
    if (paramInt == 0)
      try
      {
        File localFile1 = new File(this.dataDir + "devices.xml");
        FileInputStream localFileInputStream = new FileInputStream(localFile1);
        Object localObject1 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(localFileInputStream).getDocumentElement();
        ((Element)localObject1).getElementsByTagName("device");
        File localFile2 = new File(this.dataDir + "temp.xml");
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
        XmlSerializer localXmlSerializer = Xml.newSerializer();
        localXmlSerializer.setOutput(localFileOutputStream, "UTF-8");
        localXmlSerializer.startDocument("UTF-8", Boolean.valueOf(true));
        localXmlSerializer.text("\n");
        localXmlSerializer.startTag(null, "device-list");
        NodeList localNodeList = ((Element)localObject1).getElementsByTagName("device");
        ArrayList<String> localArrayList = new ArrayList();
        // Set when a device was added that the downloaded config does not contain yet
        int i = 0;
        localObject1 = localNodeList;
        int j = 0;
        // Copy the known devices with their names into the new config
        while (true)
        {
          if (j >= ((NodeList)localObject1).getLength())
            break;
          Element localElement = (Element)((NodeList)localObject1).item(j);
          localXmlSerializer.text("\n\t");
          localXmlSerializer.startTag(null, "device");
          localXmlSerializer.attribute(null, "id", localElement.getAttribute("id"));
          localArrayList.add(localElement.getAttribute("id"));
          NodeList localNodeList1 = localElement.getChildNodes();
          int k = 0;
          while (k < localNodeList1.getLength())
          {
            if (localNodeList1.item(k).getNodeName().equalsIgnoreCase("name"))
            {
              localXmlSerializer.text("\n\t\t");
              localXmlSerializer.startTag(null, "name");
              localXmlSerializer.text(localNodeList1.item(k).getTextContent());
              localXmlSerializer.endTag(null, "name");
              break;
            }
            k++;
          }
          localXmlSerializer.text("\n\t");
          localXmlSerializer.endTag(null, "device");
          j++;
        }
        Iterator<DeviceItem> localIterator = this.activity.devices.iterator();
        while (localIterator.hasNext()) {
          DeviceItem localDeviceItem = (DeviceItem)localIterator.next();
          Intent localIntent;
          if (!localArrayList.contains(localDeviceItem.address))
          {
            localXmlSerializer.text("\n\t");
            localXmlSerializer.startTag(null, "device");
            localXmlSerializer.attribute(null, "id", localDeviceItem.address);
            localXmlSerializer.text("\n\t\t");
            localXmlSerializer.startTag(null, "name");
            localXmlSerializer.text(localDeviceItem.name);
            localXmlSerializer.endTag(null, "name");
            localXmlSerializer.text("\n\t");
            localXmlSerializer.endTag(null, "device");
            localIntent = new Intent("com.talmera.aws.AddCamera");
            localIntent.putExtra("com.talmera.aws.src", localDeviceItem.address);
            localIntent.putExtra("com.talmera.aws.Title", localDeviceItem.name);
            localIntent.putExtra("com.talmera.aws.ConfigResult", true);
            this.activity.sendBroadcast(localIntent);
            Logger.error("SearchDeviceActivity", "Send broadcast to add new device, srcId=" + localDeviceItem.address);
            i = 1;
          }
          if (AppConfig.appMode.getSdkType() != 2)
          {
            AuthRequest localAuthRequest = new AuthRequest(this.activity.username, this.activity.password);
            this.activity.wifiSearcher.requestThumb(localDeviceItem.address, localDeviceItem.uid, 9005, localAuthRequest);
            if (!AppConfig.skipCredential)
            {
              CredentialMessage localCredentialMessage = new CredentialMessage();
              localCredentialMessage.password = "0.0.0.0";
              localCredentialMessage.username = "ExampleVendor";
              this.activity.wifiSearcher.requestThumb(localDeviceItem.getAddress(), localDeviceItem.getUid(), 9005, localCredentialMessage);
            }
          }
        }
        localXmlSerializer.text("\n");
        localXmlSerializer.endTag(null, "device-list");
        localXmlSerializer.endDocument();
        localFileOutputStream.flush();
        localFileOutputStream.close();
        localFileInputStream.close();
        if (i != 0)
          UserSession.uploadConfigFile(localFile2.getAbsolutePath(), new SearchDeviceTabletActivity$7$1(this, localFile2));
        else
        {
          this.activity.dismissProgress();
          if (localFile2.exists())
            localFile2.delete();
          this.activity.gotoNextScreen();
        }
      }
      catch (Exception localException)
      {
        this.activity.runOnUiThread(new SearchDeviceTabletActivity$7$2(this));
        localException.printStackTrace();
        this.activity.gotoNextScreen();
      }
    else
    {
      Logger.error("SearchDeviceActivity", "Download config file failed.");
      this.activity.runOnUiThread(new SearchDeviceTabletActivity$7$3(this));
      this.activity.gotoNextScreen();
    }
  }
}
