/*
 * Wraps the list held in the contributions field; the list is null until set, and toString prints
 * each entry through Contribution's own toString.
 */
package za.co.caldatix.alvitix.api.response;

import java.util.List;

import za.co.caldatix.alvitix.api.response.dto.Contribution;

public class Contributions {

    private List<Contribution> contributions;

    public List<Contribution> getContributions() {
        return contributions;
    }

    public void setContributions(List<Contribution> contributions) {
        this.contributions = contributions;
    }

    @Override
    public String toString() {
        return "Contributions{" +
                "contributions=" + contributions +
                '}';
    }
}
