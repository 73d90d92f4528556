/*
 * Generates ApiUrlConfig.java from resources/customer-api.xml when run as a standalone program.
 * main reads the XML with dom4j, and parseXML2List turns each apis/api entry into an Api.
 * apiList2classFile then asks getCurrentDevModeUrl for the base URLs of the selected dev mode and
 * writes one String constant per API, made of the base URL followed by its path.
 * getCurrentDevModeUrl also stores the image URLs in static fields, so it must run before the
 * header is written.
 */
package test;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Silences lint's default-locale check, which applies to the toUpperCase call in parseXML2List.
 */
@SuppressLint("DefaultLocale")
public class AutoGenerateApiConstant {
    /**
     * Child element names under dev_modes; getCurrentDevModeUrl maps the current_dev_mode values
     * local, out and local2 to these.
     */
    private static final String LOCAL_MODE="local_mode";
    private static final String LOCAL_MODE2="local_mode2";
    private static final String OUT_MODE="out_mode";
    private static  String currentDevModeUrl;
    /**
     * imageUrl and shopImageUrl stay null until getCurrentDevModeUrl fills them, and they are
     * copied into the generated class.
     */
    public static  String imageUrl;
    public static  String shopImageUrl;
    public static void main(String[] args) {
        try {
            // Output directory is src/main/java/com/gartetec/network under the working directory.
            String classFilePath= new File(System.getProperty("user.dir"), "src/main/java/com/gartetec/network").getPath();
            SAXReader saxReader=new SAXReader();
            // The relative path resolves against the working directory, as the output path does.
            Document document=saxReader.read("resources/customer-api.xml");
            List<Api> apis=parseXML2List(document);
            // When parsing failed or no entry had both a name and a url, nothing is written, so
            // any existing ApiUrlConfig.java is left as it was.
            if(apis!=null&&apis.size()>0){
                apiList2classFile(document,apis,classFilePath);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前开发模式url
     */
    private static String getCurrentDevModeUrl(Document document) {
        // An unknown mode returns null, which makes apiList2classFile stop before creating the
        // file; for example, out selects dev_modes/out_mode. The equals checks are exact, so
        // surrounding whitespace also counts as an unknown mode.
        Element rootElement=document.getRootElement();
        Element current_dev_mode_Element=rootElement.element("current_dev_mode");
        String current_dev_mode= current_dev_mode_Element.getStringValue();
        System.out.println("current_dev_mode:"+current_dev_mode);
        Element dev_modes_element=rootElement.element("dev_modes");
        String currentDevModeElementName="";
        if(current_dev_mode.equals("local")){
            currentDevModeElementName=AutoGenerateApiConstant.LOCAL_MODE;
        }else if(current_dev_mode.equals("out")){
            currentDevModeElementName=AutoGenerateApiConstant.OUT_MODE;
        }else if(current_dev_mode.equals("local2")){
            currentDevModeElementName=AutoGenerateApiConstant.LOCAL_MODE2;
        }
        else{
            System.out.println("开发模式不在配置中");
            return null;
        }
        Element currentDevModeElement=dev_modes_element.element(currentDevModeElementName);
        currentDevModeUrl = currentDevModeElement.elementText("url");
        // These side effects fill the statics that apiList2classFile writes next.
        AutoGenerateApiConstant.imageUrl=currentDevModeElement.elementText("image_url");
        AutoGenerateApiConstant.shopImageUrl=currentDevModeElement.elementText("shop_image_url");
        System.out.println("currentDevModeUrl:"+ currentDevModeUrl);
        System.out.println("shopImageUrl:"+ AutoGenerateApiConstant.shopImageUrl);
        return currentDevModeUrl;
    }

    private static void apiList2classFile(Document document,List<Api> apis, String classFilePath) {
        try {
            // This call has to come first, because it also sets imageUrl and shopImageUrl, which
            // are used in the header.
            String currentDevModeUrl=getCurrentDevModeUrl(document);
            if(currentDevModeUrl==null){
                return;
            }
            // FileWriter truncates an existing file. A missing directory raises an IOException,
            // which is printed below.
            File javaFile=new File(classFilePath, "ApiUrlConfig.java");
            StringBuffer apiConstantCodeSB = new StringBuffer();
            StringBuffer otherCodeSB=new StringBuffer();
            Writer writer=new FileWriter(javaFile);
            otherCodeSB.append("package com.gartetec.network;");
            otherCodeSB.append(" \r\n");
            otherCodeSB.append("/**\r\n"
                    + "* @ClassName ApiUrlConfig.java\r\n"
                    + "* @Package com.sos.web.entity\r\n"
                    + "* @Description 请编辑customer-api.xml 使用 AutoGenerateApiConstant创建\r\n"
                    + "* @author Sample Dev dev@mail.example\r\n"
                    + "*/" );
            otherCodeSB.append("\r\npublic class ApiUrlConfig {");
            otherCodeSB.append("\r\n    /**");
            otherCodeSB.append("\r\n    * ").append("当前开发模式URL");
            otherCodeSB.append("\r\n    */");
            // Values are pasted verbatim between quotes, so a quote or backslash in the XML would
            // end up in the generated source as is.
            otherCodeSB.append("\r\n    public static final String CURRENT_DEV_MODE_URL=\""+currentDevModeUrl+"\";");
            otherCodeSB.append("\r\n    public static final String IMAGE_URL=\""+ AutoGenerateApiConstant.imageUrl+"\";");
            otherCodeSB.append("\r\n    public static final String SHOP_IMAGE_URL=\""+ AutoGenerateApiConstant.shopImageUrl+"\";");
            writer.write(otherCodeSB.toString());
            writer.flush();
            for (Api api:apis) {
                writer.write("\r\n");
                // The buffer is reused across the loop and emptied so each write holds only the
                // current API's constant.
                if(StringUtils.isNotBlank(apiConstantCodeSB.toString())){
                    apiConstantCodeSB.delete(0, apiConstantCodeSB.length());
                }
                apiConstantCodeSB.append("\r\n    /**");
                apiConstantCodeSB.append("\r\n    * ").append(api.getDescribe());
                apiConstantCodeSB.append("\r\n    */");
                apiConstantCodeSB.append("    \r\n    public static final String ");
                apiConstantCodeSB.append(api.getName());
                apiConstantCodeSB.append(" = ");
                apiConstantCodeSB.append("\"");
                // No separator is inserted: for example, name login with url user/login gives
                // LOGIN = base URL immediately followed by user/login.
                apiConstantCodeSB.append(currentDevModeUrl);
                apiConstantCodeSB.append(api.getUrl());
                apiConstantCodeSB.append("\"");
                apiConstantCodeSB.append(";");
                System.out.println(apiConstantCodeSB.toString());
                writer.write(apiConstantCodeSB.toString());
                writer.flush();
            }
            // Closes the class body opened in the header.
            writer.write("\r\n");
            writer.write("}");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ;
    }

    private static List<Api> parseXML2List(Document document) {
        try {
            // Any exception, such as one from a missing apis element, is printed and turns into a
            // null result.
            Element rootElement=document.getRootElement();
            List<Api> apis=new ArrayList<Api>();
            Element apis_element= rootElement.element("apis");
            List<Element> api_Elements=apis_element.elements("api");
            Iterator<Element> api_Elements_it=api_Elements.iterator();
            while(api_Elements_it.hasNext()){
                Element api_element=api_Elements_it.next();
                String apiName=api_element.elementText("name");
                String apiUrl=api_element.elementText("url");
                String describe=api_element.elementText("describe");
                // Entries without a non-blank name and url are dropped; describe may be null and
                // is then written as the text null.
                if(StringUtils.isNotBlank(apiName)&&StringUtils.isNoneBlank(apiUrl)){
                    Api api=new Api();
                    // The upper-cased name becomes the constant identifier; the conversion uses
                    // the JVM's default locale.
                    api.setName(apiName.toUpperCase());
                    api.setUrl(apiUrl);
                    api.setDescribe(describe);
                    apis.add(api);
                }
            }
            System.out.println("当前接口个数："+apis.size());
            return apis;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
