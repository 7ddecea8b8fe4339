/*
 * Carries the part whose metal settings were rejected, plus an optional second part, and turns the
 * part's metal parameters into an HTML error message. Both getMessage and getLocalizedMessage
 * rebuild that text on every call from the part's parser parameter set, so it shows the parameter
 * values at the moment the message is read. When the part, its parser or a parameter lookup is
 * unavailable, a debug entry is logged and an empty string is returned instead of throwing.
 */
package com.melrivel.exceptions;

import com.melrivel.formula.ParameterSet;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;

public class BadMetalInfoException extends Exception{
    private final Part part;
    private final Part partCopy;

    public BadMetalInfoException(Part part){
        this.part = part;
        partCopy = null;
    }

    public BadMetalInfoException(Part part, Part partCopy){
        this.part = part;
        this.partCopy = partCopy;
    }

    public Part getPart() {
        return part;
    }

    public Part getPartCopy() {
        return partCopy;
    }

    /**
     * Prefers the copy when one was supplied; with the one-argument constructor partCopy is null,
     * so this returns the original part.
     */
    public Part getPartAfterLoad(){
        if(partCopy!=null)
            return partCopy;
        else
            return part;
    }

    @Override
    public String getLocalizedMessage(){
        return getExceptionString();
    }

    @Override
    public String getMessage(){
        return getExceptionString();
    }

    /**
     * The null checks run in order, so a missing part is reported before the parser is ever
     * touched.
     */
    private String getExceptionString(){
            if(part==null){
                Logger.getInstance().addEntry("debug","No part defined here");
                return "";
            }

            if(part.getParser()==null){
                Logger.getInstance().addEntry("debug","Part has no parser set!");
                return "";
            }

            // All three values are read before any text is appended, so a failed lookup never
            // yields a partial message.
            try {
                StringBuilder sb = new StringBuilder();
                ParameterSet parameterSet = part.getParser().getParameterSet();
                String metalType = parameterSet.parseAllLevelOfParams("MetalType",false,false);
                double metalThickness = parameterSet.parse("Thickness");
                double kFactor = parameterSet.parse("KFactor");

                // The markup forms a three-item bulleted list of type, thickness and k-factor,
                // followed by a line break and advice text, inside one html element.
                sb.append("<html> DXF import failed on the following metal info: ");
                sb.append("<ul>");
                sb.append("<li>MetalType: ");
                sb.append(metalType);
                sb.append("</li>");
                sb.append("<li>MetalThickness: ");
                sb.append(metalThickness);
                sb.append("</li>");
                sb.append("<li>KFactor: ");
                sb.append(kFactor);
                sb.append("</li>");
                sb.append("</ul>");
                sb.append("<br>");
                sb.append("Please verify that your DXF file was designed with this metal. If so, please send your file to help@vendor.example for further investigation.</html>");

                return sb.toString();

            } catch (BadFormulaException ex) {
                 // Any of the three parse calls can land here; the failure is logged and the empty
                 // string takes the place of the whole message.
                 Logger.getInstance().addEntry("debug",ex.getMessage());
                 return "";
            }
    }

}
