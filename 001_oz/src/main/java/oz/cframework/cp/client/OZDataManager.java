package oz.cframework.cp.client;

import oz.client.doc.DocInfo;

/**
 * Gets the data modules of one view of a document through the document's repository agent.
 */
public class OZDataManager {
    public OZDataManager() {
    }

    public void setRepositoryAgent(DocInfo repositoryAgent) {
        this.repositoryAgent = repositoryAgent;
    }

    public DocInfo getRepositoryAgent() {
        return repositoryAgent;
    }

    private DocInfo repositoryAgent;
}
