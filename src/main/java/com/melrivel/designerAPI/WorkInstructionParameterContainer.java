/*
 * Holds the job-level settings for one work-instruction run and the per-part parameter sets that
 * belong to it, plus two tables shared by every instance: powder-coat names to part numbers, and
 * the bend-tooling rows. Callers build a container with job details, add parameter sets, which
 * take this container's station name as they join, and then resolve each set's part ID against an
 * Assembly with a visitor to get Thing3D or Part objects. Errors found along the way are collected
 * per object in errorMap. The static tables belong to the class, so clearStaticFields affects
 * every container at once.
 */
package com.melrivel.designerAPI;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DRetrieverStrategy;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.workstations.entities.WIBendTooling;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkInstructionParameterContainer {
    
    //Powder coat name to part number
    public static final Map<String, String> powderCoatMap = new HashMap<>();
    
    /**
     * Filled once when the class loads and refilled by clearStaticFields. Rows are grouped by
     * their material description string, and one Aluminum row passes a ninth numeric argument to a
     * longer constructor.
     */
    public static final List<WIBendTooling> bendToolingList = new ArrayList<>();
    
    static{
        fillOutBendTooling();
    }
    
    /**
     * Only adds rows and never clears first, so calling it on a full list would append a second
     * copy of every row; clearStaticFields clears before calling it.
     */
    private static void fillOutBendTooling(){
        bendToolingList.add(new WIBendTooling("0.048\", 18GAUGE, Cold Rolled Steel", "WBV.25", "WUG7", false, 0.048, 0.550, 0.200));
        bendToolingList.add(new WIBendTooling("0.048\", 18GAUGE, Cold Rolled Steel", "WBV.25", "WUG7", true, 0.048, 0.400, 0.034));
        bendToolingList.add(new WIBendTooling("0.048\", 18GAUGE, Cold Rolled Steel", "WBV.375", "WUA7", true, 0.048, 0.340, 0.054));
        bendToolingList.add(new WIBendTooling("0.048\", 18GAUGE, Cold Rolled Steel", "WBV.25", "WUA7", false, 0.048, 0.400, 0.045));
        bendToolingList.add(new WIBendTooling("0.048\", 18GAUGE, Cold Rolled Steel", "Folder(lower)", "Folder(upper)", false, 0.048, 0.400, 0.045));
        bendToolingList.add(new WIBendTooling("0.048\", 18GAUGE, Cold Rolled Steel", "Folder(upper)", "Folder(Lower)", false, 0.048, 0.400, 0.045));
        
        bendToolingList.add(new WIBendTooling("0.064\", Aluminum", "Folder(upper)", "Folder(Lower)", false, 0.064, 0.350, 0.040, 0.061));
        bendToolingList.add(new WIBendTooling("0.064\", Aluminum", "Folder(upper)", "Folder(Lower)", false, 0.064, 0.400, 0.045));
        bendToolingList.add(new WIBendTooling("0.064\", Aluminum", "WBV.375", "WUG7", false, 0.064, 0.370, 0.035));
        bendToolingList.add(new WIBendTooling("0.064\", Aluminum", "WBV.25", "WUG7", false, 0.064, 0.440, 0.035));
        bendToolingList.add(new WIBendTooling("0.064\", Aluminum", "BV2", "WUA9", false, 0.064, 0.120, 0.060));
        bendToolingList.add(new WIBendTooling("0.064\", Aluminum", "Material Offset Tool (lower)", "Material Offset Tool (upper)", false, 0.064, 0.120, 0.060));
        
    }
    
    private File file = null;
    /**
     * Public and keyed by Part, so lookups depend on Part's equals and hashCode.
     */
    public Map<Part, WIBendTooling> partToolingMap = new HashMap<>();
    private Map<Object, String> errorMap = new HashMap<>();
    /**
     * These defaults stay in place for the no-argument and list-only constructors; the longer
     * constructors overwrite them.
     */
    private String jobNumber = "1234";
    private String companyName = "Sample Company";
    private String referenceName = "Test Job";
    private String techInitials = "tst";
    private String stationName = "Assembly";
    private boolean itar = false;
    private boolean certificateOfConformance = false;
    private boolean firstArticleInspection = false;
    
    /**
     * Final only as a reference: the list itself is still changed by addPartWIParameterSet.
     */
    private final List<PartWorkInstructionParameterSet> parameterSets;
    
    public WorkInstructionParameterContainer(){
        parameterSets = new ArrayList<>();
    }
    
    /**
     * Keeps the caller's list object itself, so sets added here also appear in the caller's list.
     */
    public WorkInstructionParameterContainer(List<PartWorkInstructionParameterSet> parameterSets){
        this.parameterSets = parameterSets;
    }
    public WorkInstructionParameterContainer(String jobNumber, String companyName, String referenceName, String techInitials, String stationName){
        this.jobNumber = jobNumber;
        this.companyName = companyName;
        this.referenceName = referenceName;
        this.techInitials = techInitials;
        this.stationName = stationName;
        parameterSets = new ArrayList<>();
    }
    
    /**
     * The only constructor that sets itar; certificateOfConformance and firstArticleInspection can
     * be set only through their setters.
     */
    public WorkInstructionParameterContainer(String jobNumber, String companyName, String referenceName, String techInitials, String stationName, boolean itar){
        this.jobNumber = jobNumber;
        this.companyName = companyName;
        this.referenceName = referenceName;
        this.techInitials = techInitials;
        this.stationName = stationName;
        parameterSets = new ArrayList<>();
        this.itar = itar;
    }
    
    public WorkInstructionParameterContainer(String jobNumber, String companyName, String referenceName, String techInitials, String stationName, List<PartWorkInstructionParameterSet> parameterSets){
        this.jobNumber = jobNumber;
        this.companyName = companyName;
        this.referenceName = referenceName;
        this.techInitials = techInitials;
        this.stationName = stationName;
        this.parameterSets = parameterSets;
    }
    
    public WorkInstructionParameterContainer(File file, String jobNumber, String companyName, String referenceName, String techInitials, String stationName, List<PartWorkInstructionParameterSet> parameterSets){
        this.file = file;
        this.jobNumber = jobNumber;
        this.companyName = companyName;
        this.referenceName = referenceName;
        this.techInitials = techInitials;
        this.stationName = stationName;
        this.parameterSets = parameterSets;
    }
    
    /**
     * Builds a new map on every call by walking the whole assembly once per parameter set, keyed
     * by the set's part ID. When two sets share an ID, the assembly is still visited for both, but
     * the first result stays in the map.
     */
    public Map<String, Thing3D> getThingMap(Assembly assebly){
        Map<String, Thing3D> thingMap = new HashMap<>();
        for(PartWorkInstructionParameterSet set : parameterSets){
            String thingID = set.getPartID();
            Thing3DRetrieverStrategy strategy = new Thing3DRetrieverStrategy(thingID, true);
            Thing3DVisitor.visit(strategy, assebly);
            if(!thingMap.containsKey(thingID)){
                thingMap.put(thingID, strategy.getThing3D());
            }
        }
        return thingMap;
    }
    
    /**
     * Keeps only entries that resolved to a Part and keys them by the Part's own ID rather than by
     * the set's ID. If two entries give Parts with the same ID, the one seen last in HashMap order
     * wins.
     */
    public Map<String, Part> getPartMap(Assembly assembly){
        Map<String, Part> partMap = new HashMap<>();
        for(Map.Entry<String, Thing3D> entry: getThingMap(assembly).entrySet()){
            if(entry.getValue() instanceof Part){
                Part part = (Part)entry.getValue();
                partMap.put(part.getID(), part);
            }
        }
        return partMap;
    }
    
    /**
     * Takes no ID to search for: it returns true as soon as any parameter set resolves to a Part
     * in this assembly, and false when there are no sets or none resolve to a Part.
     */
    public boolean containsPartID(Assembly assembly){
        Map<String, Thing3D> thingMap = getThingMap(assembly);
        for(Map.Entry<String, Thing3D> entry: thingMap.entrySet()){
            if(entry.getValue() instanceof Part) return true;
        }
        return false;
    }
    
    /**
     * Scans in list order and returns the first set whose part ID equals ID. If none matches, it
     * returns a new empty set that is not added to the container, so changes to it are not kept.
     */
    public PartWorkInstructionParameterSet getParameterSetFor(String ID){
        for(PartWorkInstructionParameterSet set : parameterSets){
            if(set.getPartID().equals(ID)) return set;
        }
        return new PartWorkInstructionParameterSet();
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isItar() {
        return itar;
    }

    public void setItar(boolean itar) {
        this.itar = itar;
    }

    public boolean isCertificateOfConformance() {
        return certificateOfConformance;
    }

    public void setCertificateOfConformance(boolean certificateOfConformance) {
        this.certificateOfConformance = certificateOfConformance;
    }

    public boolean isFirstArticleInspection() {
        return firstArticleInspection;
    }

    public void setFirstArticleInspection(boolean firstArticleInspection) {
        this.firstArticleInspection = firstArticleInspection;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getTechInitials() {
        return techInitials;
    }

    public void setTechInitials(String techInitials) {
        this.techInitials = techInitials;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Looks the name up in the shared map and returns the name unchanged when it has no entry; for
     * example, an unlisted "Gloss Red" comes back as "Gloss Red".
     */
    public static String getPowderCoatPartNum(String powderCoat){
        if(powderCoatMap.containsKey(powderCoat)){
            return powderCoatMap.get(powderCoat);
        }
        else{
            return powderCoat;
        }
    }    

    public List<PartWorkInstructionParameterSet> getParameterSets(){
        return parameterSets;
    }
    
    /**
     * Adds a Parameter set if it is not null and does not exist in List. Note:
     * Only StationName of current container will be added to list
     *
     * @param set Part Work Instruction Parameter Set
     */
    public void addPartWIParameterSet(PartWorkInstructionParameterSet set) {
        // contains uses the set's equals, so a set that is already present is skipped whole and
        // its station names are left as they were.
        if (set != null && !parameterSets.contains(set)) {
            // A new one-element list is built for each set, so sets never share a station-name
            // list with each other.
            List<String> stationNames = new ArrayList<>();
            stationNames.add(this.stationName);
            set.setStationNames(stationNames);
            parameterSets.add(set);
        }
    }
    
    /**
     * Adds a Parameter set if it is not null and does not exist in List. Note:
     * Only StationName of current container will be added to list
     *
     * @param sets Part Work Instruction Parameter Sets
     */
    public void addPartWIParameterSets(List<PartWorkInstructionParameterSet> sets){
        // Null elements are skipped by the single-set method, but a null list throws a
        // NullPointerException from the loop.
        for(PartWorkInstructionParameterSet set : sets) addPartWIParameterSet(set);
    }

    public boolean isExternalPdfExports() {
        return externalPdfExports;
    }

    public void setExternalPdfExports(boolean externalPdf) {
        this.externalPdfExports = externalPdf;
    }
    /**
     * Declared after its accessors and defaults to false.
     */
    private boolean externalPdfExports;

    public Map<Object, String> getErrorMap() {
        return errorMap;
    }
    
    public void addToErrorMap(Object object, String error){
        // A null key or message is dropped without notice. A second error for the same object
        // replaces the first, since HashMap.put overwrites.
        if(object !=  null && error != null){
            errorMap.put(object, error);
        }
    }
    
    /**
     * Clears both shared tables and then reloads only the bend-tooling rows, so afterwards
     * bendToolingList holds the same default rows and powderCoatMap is empty.
     */
    public static void clearStaticFields(){
        powderCoatMap.clear();
        bendToolingList.clear();
        fillOutBendTooling();
    }
    
}
